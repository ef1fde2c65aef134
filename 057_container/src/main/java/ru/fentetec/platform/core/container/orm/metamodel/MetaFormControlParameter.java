package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Параметр элемента управления или главной панели формы (таблица FORM_CONTROL_PARAMETERS).
 */
public class MetaFormControlParameter extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String collectionId;
	private String shortName;
	private String value;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Id of the parameter collection of a control or of a form's main panel.
	 */
	public String getCollectionId() {
		return collectionId;
	}

	public String getShortName() {
		return shortName;
	}

	public String getValue() {
		return value;
	}
}

package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Элемент управления экранной формы (таблица FORM_CONTROLS).
 */
public class MetaFormControl extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String collectionId;
	private Integer position;
	private MetaFormControlType type;
	private MetaFormControl parent;
	protected String parametersCollectionId;
	protected List<MetaFormControlParameter> parameters;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Id of the collection of form controls the control belongs to.
	 */
	public String getCollectionId() {
		return collectionId;
	}

	/**
	 * A missing position reads as 0.
	 */
	public int getPosition() {
		return position == null ? 0 : position.intValue();
	}

	public MetaFormControlType getType() {
		return type;
	}

	/**
	 * The enclosing control, or null for top-level controls.
	 */
	public MetaFormControl getParent() {
		return parent;
	}

	/**
	 * Created on first access, so never null.
	 */
	public List<MetaFormControlParameter> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<MetaFormControlParameter>();
		}
		return parameters;
	}
}

/*
 * Holds one form control type as a mutable bean: an id settable through setId and returned by the
 * overridden getId, and a short name exposed only through a getter.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Тип элемента управления экранной формы (таблица FORM_CONTROL_TYPES).
 */
public class MetaFormControlType extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String shortName;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}
}

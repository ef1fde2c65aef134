package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Тип электронного документа, привязанный к классу (таблица EDOC_TYPES); ключ - класс.
 */
public class MetaEdocClass extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * The class id.
	 */
	@Override
	public String getId() {
		return id;
	}
}

/*
 * Holds one metamodel entity as a mutable bean: an id returned through the overridden getId, a
 * menu caption and an integer position, each read and written by plain accessors with no checks,
 * so null values are kept as given.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Сущность метамодели (таблица ENTITIES): группа типов с заголовком в меню.
 */
public class MetaEntity extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String menuCaption;
	private Integer position;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuCaption() {
		return menuCaption;
	}

	public void setMenuCaption(String menuCaption) {
		this.menuCaption = menuCaption;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}

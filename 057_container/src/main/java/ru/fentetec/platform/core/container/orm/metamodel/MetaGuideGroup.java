package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Группа справочников (таблица GUIDE_GROUPS); классы ссылаются на неё колонкой PARAM_GROUP.
 */
public class MetaGuideGroup extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	protected String id;
	private String description;
	protected List<MetaClass> guides;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The guides of the group; empty until a subclass loads them.
	 */
	public List<MetaClass> getGuides() {
		if (guides == null) {
			guides = new ArrayList<MetaClass>();
		}
		return guides;
	}
}

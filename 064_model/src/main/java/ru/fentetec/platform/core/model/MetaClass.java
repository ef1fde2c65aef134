package ru.fentetec.platform.core.model;

import java.util.Map;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * A class of the metamodel: its id, name, base class and table columns keyed by qualifier. The id
 * and the base class id are stored upper-cased.
 */
public class MetaClass implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String baseClassId;
	private Map<String, MetaClassTableColumn> classTabColumns;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Strings.toUpperCase(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Id of the base class, e.g. "COLLECTION" or "TABLE".
	 */
	public String getBaseClassId() {
		return baseClassId;
	}

	public Map<String, MetaClassTableColumn> getClassTabColumns() {
		return classTabColumns;
	}
}

package ru.fentetec.platform.core.model;

/**
 * A method of a class, identified by the class id and the method's short name. Both are kept as
 * given.
 */
public class MetaMethod implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private String classId;
	private String shortName;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}

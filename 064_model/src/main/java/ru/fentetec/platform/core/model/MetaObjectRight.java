package ru.fentetec.platform.core.model;

/**
 * Right of a subject to one object (instance) of a class. A rejected right denies the object
 * instead of granting it.
 */
public class MetaObjectRight implements IMetaObject, IAccessRightObject {

	private static final long serialVersionUID = 1L;

	private String subjId;
	private String objId;
	private String classId;
	private boolean rejected;

	@Override
	public String getSubjId() {
		return subjId;
	}

	@Override
	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}

	@Override
	public String getObjId() {
		return objId;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}
}

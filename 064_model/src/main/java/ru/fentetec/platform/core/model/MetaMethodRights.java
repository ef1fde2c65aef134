/*
 * Access-right record that ties a subject id to an object id within a class id and may also hold a
 * MetaMethod reference. Identity is the triple classId, objId, subjId: equals and hashCode use
 * exactly these fields, so the method reference never affects equality.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

public class MetaMethodRights implements IMetaObject, IAccessRightObject {

	private static final long serialVersionUID = 7483481226710975794L;
	private String subjId;
	private String objId;
	private String classId;
		
	private MetaMethod method;
	
	@Override
	public String getSubjId() {
		return this.subjId;
	}
	
	@Override
	public String getObjId() {
		return this.objId;
	}
	
	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getClassId() {
		return this.classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	@Override
	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}
	
	public MetaMethod getMethod() {
		return this.method;
	}
	
	@Override
	public int hashCode() {
		// Objects.hash over the same three fields that equals compares keeps equal records in the
		// same bucket; null fields are accepted.
		return Objects.hash(this.classId, this.objId, this.subjId);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MetaMethodRights)) {
			return false;
		}
		MetaMethodRights other = (MetaMethodRights) obj;
		if (Objects.equals(this.classId, other.classId)
				&& Objects.equals(this.objId, other.objId) && Objects.equals(this.subjId, other.subjId)) {
			return true;
		}
		return false;
	}

	public void setMethod(MetaMethod method) {
		this.method = method;
	}
}

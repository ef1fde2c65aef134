package ru.fentetec.platform.core.model;

/**
 * A rule granting a subject the objects of a class by attribute value. Rules of the same level
 * are combined; the access group "-" marks a rejecting rule.
 */
public class MetaObjectRule implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private String subjId;
	private String classId;
	private String attributeId;
	private String attributeValue;
	private Integer attributeLevel;
	private String accessGroup;

	public String getSubjId() {
		return subjId;
	}

	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public Integer getAttributeLevel() {
		return attributeLevel;
	}

	public void setAttributeLevel(Integer attributeLevel) {
		this.attributeLevel = attributeLevel;
	}

	public String getAccessGroup() {
		return accessGroup;
	}

	public void setAccessGroup(String accessGroup) {
		this.accessGroup = accessGroup;
	}
}

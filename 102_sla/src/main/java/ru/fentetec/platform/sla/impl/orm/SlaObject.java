/*
 * Holds the name, parent name and type text of an object used by Kpi and KpiAction, truncating
 * each value on set. It has no id and no equals override, so two instances are equal only when
 * they are the same reference.
 */
package ru.fentetec.platform.sla.impl.orm;

public class SlaObject implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name = null;
	private String parentName = null;
	private String objType = null;

	public void setName(String name) {
		if (name != null && name.length() > 100)
			this.name = name.substring(0, 100);
		else
			this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setParentName(String parentName) {
		if (parentName != null && parentName.length() > 100)
			this.parentName = parentName.substring(0, 100);
		else
			this.parentName = parentName;
	}

	public String getParentName() {
		return parentName;
	}

	/**
	 * Type text is capped at 30 characters, tighter than the 100-character cap on both names.
	 */
	public void setObjType(String objType) {
		if (objType != null && objType.length() > 30)
			this.objType = objType.substring(0, 30);
		else
			this.objType = objType;
	}

	public String getObjType() {
		return objType;
	}

}

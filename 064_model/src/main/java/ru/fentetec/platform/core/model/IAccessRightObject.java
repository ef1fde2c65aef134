/*
 * Declares getters and setters for a subject id and an object id.
 */
package ru.fentetec.platform.core.model;

public interface IAccessRightObject
{
	public String getSubjId();

	public String getObjId();

	public void setSubjId(String subjId);

	public void setObjId(String objId);

}

/*
 * Access right entry tying a subject id to an object id, together with a not-in-menu value, with
 * value equality over all three fields. The ids are stored as given, without the
 * Strings.toUpperCase step that the key classes apply.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

public class MetaClassRights implements IMetaObject, IAccessRightObject {

	private static final long serialVersionUID = 7483481226710975794L;

	private String subjId;
	private String objId;
	private String notInMenu;

	@Override
	public String getSubjId() {
		return subjId;
	}

	@Override
	public String getObjId() {
		return objId;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getNotInMenu() {
		return this.notInMenu;
	}

	public void setNotInMenu(String notInMenu) {
		this.notInMenu = notInMenu;
	}

	@Override
	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}

	/**
	 * Hashes the same three fields that equals compares. Two rights with the same subject and
	 * object but a different not-in-menu value are therefore distinct entries in a hash set.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(notInMenu, objId, subjId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MetaClassRights))
			return false;
		MetaClassRights other = (MetaClassRights) obj;
		if (Objects.equals(notInMenu, other.notInMenu) &&
				Objects.equals(objId, other.objId) &&
				Objects.equals(subjId, other.subjId))
			return true;
		else
			return false;
	}

}

package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Операция в группе операций (таблица METHOD_GROUP_MEMBERS), ключ - группа и операция.
 * The method is kept by id, so the mapping does not need the METHODS mapping.
 */
public class MetaMethodGroupMember extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaMethodGroup ownerGroup;
	private String ownerMethodId;
	private Integer position;

	public MetaMethodGroup getOwnerGroup() {
		return ownerGroup;
	}

	public void setOwnerGroup(MetaMethodGroup ownerGroup) {
		this.ownerGroup = ownerGroup;
	}

	public String getOwnerMethodId() {
		return ownerMethodId;
	}

	public void setOwnerMethodId(String ownerMethodId) {
		this.ownerMethodId = ownerMethodId;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Identity is the group id plus the method id, the key of METHOD_GROUP_MEMBERS.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaMethodGroupMember) {
			MetaMethodGroupMember other = (MetaMethodGroupMember) obj;
			return Objects.equals(getOwnerGroupId(), other.getOwnerGroupId()) && Objects.equals(ownerMethodId, other.ownerMethodId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getOwnerGroupId(), ownerMethodId);
	}

	private String getOwnerGroupId() {
		return ownerGroup == null ? null : ownerGroup.getId();
	}
}

package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Группа операций класса в меню пользователя (таблица METHOD_GROUPS). The user "%SYSTEM%" owns
 * the groups shared by everyone.
 */
public class MetaMethodGroup extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	protected String id;
	private String name;
	private String ownerUser;
	private String ownerClassId;
	private MetaMethodGroup parentGroup;
	private Integer position;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Name of the owning user.
	 */
	public String getOwnerUser() {
		return ownerUser;
	}

	public void setOwnerUser(String ownerUser) {
		this.ownerUser = ownerUser;
	}

	public String getOwnerClassId() {
		return ownerClassId;
	}

	public void setOwnerClassId(String ownerClassId) {
		this.ownerClassId = ownerClassId;
	}

	public MetaMethodGroup getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(MetaMethodGroup parentGroup) {
		this.parentGroup = parentGroup;
	}

	public String getParentGroupId() {
		return parentGroup == null ? null : parentGroup.getId();
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Nested groups; empty until a subclass loads them.
	 */
	public List<MetaMethodGroup> getSubgroups() {
		return new ArrayList<MetaMethodGroup>();
	}

	/**
	 * Methods of the group; empty until a subclass loads them.
	 */
	public List<MetaMethodGroupMember> getMembers() {
		return new ArrayList<MetaMethodGroupMember>();
	}
}

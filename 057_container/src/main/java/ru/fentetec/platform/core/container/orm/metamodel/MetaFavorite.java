package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Пункт избранного (меню) пользователя, строка таблицы FAVORITES.
 * The item refers to its class, view, method and owner user by id only, so the mapping stands
 * alone; the owner* accessors translate between ids and metamodel objects.
 */
public class MetaFavorite extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	protected String id;
	private String userName;
	private String name;
	private String classId;
	private String criterionId;
	private String collectionId;
	private String methodId;
	private String parentId;
	private MetaFavorite parentFavorite;
	private Integer position;
	private String properties;
	private transient User ownerUser;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		this.ownerUser = null;
	}

	/**
	 * The user set through setOwnerUser or, failing that, the user named by userName.
	 */
	public User getOwnerUser() {
		if (ownerUser == null && userName != null) {
			ownerUser = UserDataAccess.getInstance().getUser(userName);
		}
		return ownerUser;
	}

	public void setOwnerUser(User user) {
		this.ownerUser = user;
		this.userName = user == null ? null : user.getUserName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setOwnerClass(MetaClass ownerClass) {
		this.classId = ownerClass == null ? null : ownerClass.getId();
	}

	/**
	 * Id of the view opened by the item.
	 */
	public String getCriterionId() {
		return criterionId;
	}

	public void setCriterionId(String criterionId) {
		this.criterionId = criterionId;
	}

	/**
	 * The view named by criterionId, looked up on every call; null without one.
	 */
	public MetaView getOwnerView() {
		return criterionId == null ? null : MetamodelDataAccess.getInstance().getViewById(criterionId);
	}

	public void setOwnerView(MetaView ownerView) {
		this.criterionId = ownerView == null ? null : ownerView.getId();
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setOwnerMethod(MetaMethod ownerMethod) {
		this.methodId = ownerMethod == null ? null : ownerMethod.getId();
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * A parent object held for another id is dropped, so getParentFavorite gives null until the
	 * item is loaded again.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
		if (parentFavorite != null && !Objects.equals(parentFavorite.getId(), parentId)) {
			parentFavorite = null;
		}
	}

	public MetaFavorite getParentFavorite() {
		return parentFavorite;
	}

	public void setParentFavorite(MetaFavorite parentFavorite) {
		this.parentFavorite = parentFavorite;
		this.parentId = parentFavorite == null ? null : parentFavorite.getId();
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Nested items; empty until a subclass loads them.
	 */
	public List<MetaFavorite> getChildren() {
		return new ArrayList<MetaFavorite>();
	}

	/**
	 * View filters of the item; empty until a subclass loads them.
	 */
	public List<MetaFavoriteFilter> getFilters() {
		return new ArrayList<MetaFavoriteFilter>();
	}
}

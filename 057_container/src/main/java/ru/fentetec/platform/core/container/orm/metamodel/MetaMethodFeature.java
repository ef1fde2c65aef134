package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Общая часть параметра и переменной операции: тип значения, позиция и представление выбора
 * значения. Identity is the owner method id plus the short name.
 */
public abstract class MetaMethodFeature extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaMethod ownerMethod;
	private String shortName;
	private String name;
	private Integer position;
	private MetaClass typeClass;
	private ReferenceType referenceType;
	private String bindingsString;
	private String defaultValue;
	private String viewId;
	private String viewClassId;
	private String criteriaString;

	public MetaMethod getOwnerMethod() {
		return ownerMethod;
	}

	public void setOwnerMethod(MetaMethod ownerMethod) {
		this.ownerMethod = ownerMethod;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A missing position reads as 0.
	 */
	public int getPosition() {
		return position == null ? 0 : position.intValue();
	}

	public void setPosition(int position) {
		this.position = Integer.valueOf(position);
	}

	/**
	 * The type of the value.
	 */
	public MetaClass getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(MetaClass typeClass) {
		this.typeClass = typeClass;
	}

	public ReferenceType getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	public String getBindingsString() {
		return bindingsString;
	}

	public void setBindingsString(String bindingsString) {
		this.bindingsString = bindingsString;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Id of the view used to choose the value, or null.
	 */
	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getViewClassId() {
		return viewClassId;
	}

	public void setViewClassId(String viewClassId) {
		this.viewClassId = viewClassId;
	}

	/**
	 * Filter condition applied to the view.
	 */
	public String getCriteriaString() {
		return criteriaString;
	}

	public void setCriteriaString(String criteriaString) {
		this.criteriaString = criteriaString;
	}

	/**
	 * The view named by viewId, looked up on every call; null without a view id.
	 */
	public MetaView getView() {
		return viewId == null ? null : MetamodelDataAccess.getInstance().getViewById(viewId);
	}

	/**
	 * The class named by viewClassId, looked up on every call; null without a class id.
	 */
	public MetaClass getViewClass() {
		return viewClassId == null ? null : MetamodelDataAccess.getInstance().getClassById(viewClassId);
	}

	private String getOwnerMethodId() {
		return ownerMethod == null ? null : ownerMethod.getId();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj.getClass() == getClass()) {
			MetaMethodFeature other = (MetaMethodFeature) obj;
			return Objects.equals(getOwnerMethodId(), other.getOwnerMethodId()) && Objects.equals(shortName, other.shortName);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getOwnerMethodId(), shortName);
	}
}

package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Реквизит класса (таблица CLASS_ATTRIBUTES), ключ - класс-владелец и идентификатор реквизита.
 */
public class MetaClassAttribute extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaClass ownerClass;
	private String attributeId;
	private MetaClass selfClass;
	private String name;
	private String required;
	private Integer position;

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	public void setOwnerClass(MetaClass ownerClass) {
		this.ownerClass = ownerClass;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	/**
	 * The type of the attribute value.
	 */
	public MetaClass getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(MetaClass selfClass) {
		this.selfClass = selfClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Required flag; "P." and a number marks a part of a composite key.
	 */
	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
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

	private String getOwnerClassId() {
		return ownerClass == null ? null : ownerClass.getId();
	}

	/**
	 * Identity is the owner class id plus the attribute id, the key of CLASS_ATTRIBUTES.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaClassAttribute) {
			MetaClassAttribute other = (MetaClassAttribute) obj;
			return Objects.equals(getOwnerClassId(), other.getOwnerClassId()) && Objects.equals(attributeId, other.attributeId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getOwnerClassId(), attributeId);
	}
}

/*
 * Holds one attribute of a meta class: display flags, position, and links to its owning MetaClass,
 * an optional MetaClassPart and a self class, kept both as objects and as id strings. Identity
 * rests only on the meta class id and the attribute id. getIdentifier, getDisplayName, equals and
 * hashCode read just those two, and their setters pass values through Strings.toUpperCase, so
 * differently cased input ends up in one form. getClassTabColumn finds the attribute's table
 * column by attribute id. It looks in the class part's column map when a part is set, and in the
 * meta class's map otherwise.
 */
package ru.fentetec.platform.core.model;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaClassAttribute implements IMetaObject, IMetaDisplayName, Identifiable {

	private static final long serialVersionUID = 1L;

	private String attrId;
	private Boolean browseable;
	private Boolean filterable;
	private Date modified;
	private String name;
	private Integer position;
	private String required;
	private String sequenced;
	private MetaClassPart classPart;
	private MetaClass metaClass;
	private MetaClass selfClass;
	private String metaClassId;
	private String classPartId;
	private String selfClassId;

	/**
	 * The identifier is typed with MetaClass rather than this class, and the attribute id is its
	 * second key part; e.g. class id ORDERS and attr id NAME give Identifier(MetaClass.class,
	 * "ORDERS", "NAME").
	 */
	@Override
	public Identifier getIdentifier() {
		return new Identifier(MetaClass.class, metaClassId, attrId);
	}

	public String getAttrId() {
		return this.attrId;
	}

	/**
	 * This value is the key that MetaClassPart.addAttribute stores under and that
	 * getClassTabColumn looks up.
	 */
	public void setAttrId(String attrId) {
		this.attrId = Strings.toUpperCase(attrId);
	}

	public Boolean getBrowseable() {
		return this.browseable;
	}

	public void setBrowseable(Boolean browseable) {
		this.browseable = browseable;
	}

	public Boolean getFilterable() {
		return this.filterable;
	}

	public void setFilterable(Boolean filterable) {
		this.filterable = filterable;
	}

	public Date getModified() {
		return this.modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPosition() {
		return this.position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getRequired() {
		return this.required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getSequenced() {
		return this.sequenced;
	}

	public void setSequenced(String sequenced) {
		this.sequenced = sequenced;
	}

	public MetaClassPart getClassPart() {
		return this.classPart;
	}

	public void setClassPart(MetaClassPart classPart) {
		this.classPart = classPart;
	}

	public MetaClass getMetaClass() {
		return this.metaClass;
	}

	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
	}

	public MetaClass getSelfClass() {
		return this.selfClass;
	}

	public void setSelfClass(MetaClass selfClass) {
		this.selfClass = selfClass;
	}

	/**
	 * Prefers the class part's columns. MetaClassPart.addAttribute sets both the part and the meta
	 * class, so without this check such an attribute would search the base class's map. Returns
	 * null when no column is keyed by this attribute id.
	 */
	public MetaClassTableColumn getClassTabColumn() {
		Map<String, MetaClassTableColumn> columns = Maps.newHashMap();
		if (getClassPart() != null) {
			columns = getClassPart().getClassTabColumns();
		} else {
			columns = getMetaClass().getClassTabColumns();
		}
		return columns.get(getAttrId());
	}

	/**
	 * Unlike getClassTabColumn, this always reads the meta class's map, even when a class part is
	 * set.
	 */
	public Map<String, MetaClassTableColumn> getClassTabColumns() {
		return getMetaClass().getClassTabColumns();
	}

	public String getMetaClassId() {
		return metaClassId;
	}

	public void setMetaClassId(String metaClassId) {
		this.metaClassId = Strings.toUpperCase(metaClassId);
	}

	public String getClassPartId() {
		return classPartId;
	}

	public void setClassPartId(String classPartId) {
		this.classPartId = Strings.toUpperCase(classPartId);
	}

	public String getSelfClassId() {
		return selfClassId;
	}

	public void setSelfClassId(String selfClassId) {
		this.selfClassId = Strings.toUpperCase(selfClassId);
	}

	/**
	 * True only when the position equals 0; the Integer is unboxed for the comparison.
	 */
	public boolean isPositionServiceAttributeForVariant() {
		if (getPosition() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Formats as [metaClassId].attrId, e.g. [ORDERS].NAME.
	 */
	@Override
	public String getDisplayName() {
		return new StringBuilder().append("[")
				.append(getMetaClassId()).append("].")
				.append(getAttrId()).toString();
	}

	/**
	 * Hashes the same two ids that equals compares, so equal attributes hash alike; name, position
	 * and the linked objects do not count.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(getMetaClassId(), getAttrId());
	}

	/**
	 * Any instance of this type or a subclass with the same two ids is equal; the linked MetaClass
	 * and MetaClassPart objects are not compared.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MetaClassAttribute)) {
			return false;
		}
		final MetaClassAttribute attr = (MetaClassAttribute) obj;
		if (Objects.equals(getMetaClassId(), attr.getMetaClassId())
				&& Objects.equals(getAttrId(), attr.getAttrId())) {
			return true;
		} else
			return false;

	}
}

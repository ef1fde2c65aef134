/*
 * Groups the attributes and table columns of one part of a base meta class, keyed by attribute id
 * and by column qual. Both maps start null and are created on the first add through the private
 * initializing getters. The public getters return the maps as they are, so they stay null until
 * something is added. Adding an attribute links it back to this part and to the base class object,
 * while adding a column stamps it with the base class id string. getDeployClass resolves the base
 * class from the id string first and from the object second.
 */
package ru.fentetec.platform.core.model;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaClassPart implements BaseMetaClass, IMetaDisplayName {
	private static final long serialVersionUID = 1L;
	private String id;
	private Map<String, MetaClassAttribute> attributes;
	private Map<String, MetaClassTableColumn> classTabColumns;
	private MetaClass baseClass;
	private String baseClassId;
	private boolean existsNewAttr;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = Strings.toUpperCase(id);

	}

	@Override
	public Map<String, MetaClassAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(Map<String, MetaClassAttribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Creates the map on first use so addAttribute never works on null; getAttributes on its own
	 * can still return null.
	 */
	private Map<String, MetaClassAttribute> getAttributesWithInitialization() {
		if (attributes == null)
			setAttributes(new HashMap<>());
		return getAttributes();
	}

	@Override
	public MetaClassAttribute addAttribute(MetaClassAttribute attribute) {
		// An id already present leaves both the map and the passed attribute untouched, though the
		// attribute is still returned; the first attribute added under an id stays.
		if (!getAttributesWithInitialization().containsKey(attribute.getAttrId())) {
			attribute.setClassPart(this);
			attribute.setMetaClass(baseClass);
			getAttributes().put(attribute.getAttrId(), attribute);
		}
		return attribute;
	}

	/**
	 * Clears only the part link; the metaClass set by addAttribute remains, so
	 * MetaClassAttribute.getClassTabColumn then searches the base class's columns.
	 */
	public MetaClassAttribute removeAttribute(MetaClassAttribute attribute) {
		getAttributes().remove(attribute.getAttrId());
		attribute.setClassPart(null);
		return attribute;
	}

	public Map<String, MetaClassTableColumn> getClassTabColumns() {
		return classTabColumns;
	}

	private Map<String, MetaClassTableColumn> getClassTabColumnsWithInitialization() {
		if (classTabColumns == null)
			setClassTabColumns(new HashMap<String, MetaClassTableColumn>());
		return getClassTabColumns();
	}

	public void setClassTabColumns(Map<String, MetaClassTableColumn> tableColumns) {
		this.classTabColumns = tableColumns;
	}

	/**
	 * Keyed by qual, so unlike addAttribute a later column with the same qual replaces the earlier
	 * one. The column's class id is set from baseClassId, which is null if only the base class
	 * object was set.
	 */
	public MetaClassTableColumn addTableColumn(MetaClassTableColumn tableColumn) {
		getClassTabColumnsWithInitialization().put(tableColumn.getQual(), tableColumn);
		tableColumn.setClassId(baseClassId);
		return tableColumn;
	}

	public MetaClass getBaseClass() {
		return baseClass;
	}

	public void setBaseClass(MetaClass metaClass) {
		this.baseClass = metaClass;
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = Strings.toUpperCase(baseClassId);
	}

	@Override
	public boolean isExistsNewAttr() {
		return existsNewAttr;
	}

	public void setExistsNewAttr(boolean existsNewAttr) {
		this.existsNewAttr = existsNewAttr;
	}

	/**
	 * Uses the base class object's id only when baseClassId is unset; returns null if neither is
	 * set.
	 */
	@Override
	public String getDeployClass() {
		String id = getBaseClassId();
		if (id == null) {
			MetaClass metaClass = getBaseClass();
			id = metaClass == null ? null : metaClass.getId();
		}
		return id;
	}

	@Override
	public Identifier getIdentifier() {
		return new Identifier(MetaClassPart.class, getId());
	}

	/**
	 * Formats as [id], e.g. [PART1].
	 */
	@Override
	public String getDisplayName() {
		return new StringBuilder().append("[")
				.append(getId()).append("]").toString();
	}
}

/*
 * Describes a method group as XML attributes and orders groups for display. A group built from a
 * MetaMethodGroup copies that group's id, name, parent id and position, and takes the system flag
 * from the caller. The flag is not serialized and only drives compareTo, which puts system groups
 * first, sorts them by id and sorts the rest by name.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodsGroup")
public class MethodsGroup implements Comparable<MethodsGroup> {

	@XmlAttribute(name = "ID", required = true)
	@XmlJavaTypeAdapter(value = StringRequiredAdapter.class)
	private String	id;
	@XmlAttribute(name = "Name", required = true)
	@XmlJavaTypeAdapter(value = StringRequiredAdapter.class)
	private String	name;
	@XmlAttribute(name = "ParentID")
	private String	parentId;
	/**
	 * Left out of the XML, so a group read back from XML always has system false.
	 */
	@XmlTransient
	private boolean	system;
	@XmlAttribute(name = "Position")
	private Integer	position;

	public MethodsGroup() {
		super();
	}

	public MethodsGroup(String id, String name) {
		// The two-argument form sets no parent and uses position 0 rather than null.
		this(id, name, null, 0);

	}

	public MethodsGroup(String id, String name, String parentId, Integer position) {
		// The constructor normalizes id and name with getNotNull and parentId with getNullIfEmpty,
		// but the plain setters below store their values unchanged.
		setId(StrUtil.getNotNull(id));
		setName(StrUtil.getNotNull(name));
		setParentId(StrUtil.getNullIfEmpty(parentId));
		this.position = position;
	}

	public MethodsGroup(MetaMethodGroup g, boolean system) {
		this(g.getId(), g.getName(), g.getParentGroupId(), g.getPosition());
		this.system = system;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean isSystem() {
		return system;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getPosition() {
		return position;
	}

	// системные группы сортируются по идентификатору, остальные - по наименованию
	public int compareTo(MethodsGroup o) {
		// System groups come before non-system ones; within each kind the key is chosen as above.
		if (system != o.system) {
			return system ? -1 : 1;
		}
		// Precondition: the sort key must be non-null, that is id for system groups and name for
		// the others, because String.compareTo is called on it.
		if (system) {
			// Ids are compared lexicographically, not numerically, so system groups with ids "A10"
			// and "A2" sort as A10 before A2.
			return this.id.compareTo(o.id);
		} else {
			return this.name.compareTo(o.name);
		}
	}

}

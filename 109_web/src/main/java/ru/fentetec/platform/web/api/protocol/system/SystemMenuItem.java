/*
 * Models one menu entry, built from a database row or from separate values and marshalled as a
 * SystemMenuItem element. Entries link to a parent through ParentID. The optional class, view and
 * method ids are normalised so that empty text becomes absent. Position is kept for Java code only
 * and never reaches the XML.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemMenuItem")
public class SystemMenuItem implements Comparable<SystemMenuItem> {

	@XmlAttribute(name = "ItemID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String id_;

	@XmlAttribute(name = "ItemName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String name_;

	@XmlAttribute(name = "ClassID")
	private String classId_;

	/**
	 * The field holds the criterion id, but it is written under the XML name ViewID.
	 */
	@XmlAttribute(name = "ViewID")
	private String criterionId_;

	@XmlAttribute(name = "MethodID")
	private String methodId_;

	@XmlAttribute(name = "ParentID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String parentId_;

	@XmlTransient
	private Integer position;

	/**
	 * Orders entries by id text alone, so ids compare lexicographically; for example, "10" sorts
	 * before "9". A null id on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(SystemMenuItem o) {
		return id_.compareTo(o.id_);
	}

	public SystemMenuItem() {
	}


	public SystemMenuItem(String id, String name,	String classId, String criterionId, String methodId, String parentId, Integer position) {
		this.id_ = id;
		this.name_ = name;
		// Empty strings become null so that the attribute is dropped on output; for example,
		// classId "" produces no ClassID attribute. The id, name and parent id are kept as given.
		this.classId_ = (classId != null) && (classId.length() != 0) ? classId : null;
		this.criterionId_ = (criterionId != null) && (criterionId.length() != 0) ? criterionId : null;
		this.methodId_ =  (methodId != null) && (methodId.length() != 0) ? methodId : null;
		this.parentId_ = parentId;
	    setPosition(position);
	}

	/**
	 * Reads the row the ResultSet cursor is already on, by column label, and leaves position null;
	 * a missing column raises SQLException.
	 */
	public SystemMenuItem(ResultSet rs) throws SQLException {
		this(rs.getString("ID"),
		     rs.getString("NAME"),
		     rs.getString("CLASS_ID"),
		     rs.getString("CRITERION_ID"),
		     rs.getString("METHOD_ID"),
		     rs.getString("PARENT_ID"),
		     null);
	}

	public String getId() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public String getClassId() {
		return classId_;
	}

	public String getCriterionId() {
		return criterionId_;
	}

	public String getMethodId() {
		return methodId_;
	}

	public String getParentId() {
		return parentId_;
	}

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

}

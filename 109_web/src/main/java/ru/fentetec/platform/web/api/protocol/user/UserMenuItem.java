/*
 * A user menu entry as sent to clients, built from a database row or from explicit values. Six of
 * its values become attributes of a UserMenuItem element, while the method, parent and position
 * values are transient and reach only code that calls the getters. Once it is constructed, only
 * the properties value can be changed.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuItem")
public class UserMenuItem {

	@XmlAttribute(name = "ID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String id;

	@XmlAttribute(name = "Name", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String name;

	@XmlAttribute(name = "ClassID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String classId;

	/**
	 * Exposed under the attribute name ViewID, although the field and its getter use the criterion
	 * name.
	 */
	@XmlAttribute(name = "ViewID")
	private String criterionId;

	@XmlAttribute(name = "CollectionID")
	private String collectionId;

	@XmlAttribute(name = "Properties")
	private String props;

	/**
	 * These three fields are left out of the XML and can be reached only through their getters.
	 */
	@XmlTransient
	private String methodId;
	@XmlTransient
	private String parentId;
	@XmlTransient
	private String position;

	public UserMenuItem() {
	}

	public UserMenuItem(String id, String name, String classId, String criterionId, String collectionId, String props,
			String methodId, String parentId, String position) {
		this.id = id;
		this.name = name;
		this.classId = classId;
		// Only the three optional values pass through StrUtil.getNullIfEmpty; id, name, class id
		// and the transient values are stored exactly as given.
		this.criterionId = StrUtil.getNullIfEmpty(criterionId);
		this.collectionId = StrUtil.getNullIfEmpty(collectionId);
		this.methodId = methodId;
		this.parentId = parentId;
		this.position = position;
		setProperties(StrUtil.getNullIfEmpty(props));
	}

	/**
	 * Reads the named columns of the result set's current row without moving the cursor, so the
	 * caller must position it first; a missing column raises SQLException.
	 */
	public UserMenuItem(ResultSet rs) throws SQLException {
		this(rs.getString("ID"), rs.getString("NAME"), rs.getString("CLASS_ID"), rs.getString("CRITERION_ID"), rs
				.getString("COLLECTION_ID"), rs.getString("PROPERTIES"), rs.getString("METHOD_ID"), rs.getString("PARENT_ID"),
				rs.getString("POSITION"));
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getClassId() {
		return classId;
	}

	public String getCriterionId() {
		return criterionId;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getMethodId() {
		return methodId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPosition() {
		return position;
	}
	
	public void setProperties(String props){
		this.props = props;
	}
	
	public String getProperties(){
		return props;
	}
	
}

/*
 * JPA entity for one row of CLASS_PART_COLUMNS, using property access because the mapping
 * annotations sit on the getters. The row is identified by the embedded MetaClassPartColumnPK of
 * class id, partition position and qual, and the other columns are plain values. Setters for the
 * base, self and target class ids and for the column and table names pass their values through
 * Strings.toUpperCase. Host type, indexed flag, NT table and position are stored as given.
 */
package ru.fentetec.platform.core.model;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * The persistent class for the CLASS_PART_COLUMNS database table.
 *
 */
@Entity
@Table(name = "CLASS_PART_COLUMNS")
@NamedQuery(name = "MetaClassPartColumn.findAll", query = "SELECT c FROM MetaClassPartColumn c")
public class MetaClassPartColumn implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private MetaClassPartColumnPK id;
	private String baseClassId;
	private String columnName;
	private String hostType;
	private String indexed;
	private String ntTable;
	private Integer position;
	private String selfClassId;
	private String tableName;
	private String targetClassId;

	/**
	 * No-argument constructor that JPA needs to instantiate the entity.
	 */
	public MetaClassPartColumn() {
	}

	@EmbeddedId
	public MetaClassPartColumnPK getId() {
		return this.id;
	}

	public void setId(MetaClassPartColumnPK id) {
		this.id = id;
	}

	@Column(name = "BASE_CLASS_ID")
	public String getBaseClassId() {
		return this.baseClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = Strings.toUpperCase(baseClassId);
	}

	@Column(name = "COLUMN_NAME")
	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = Strings.toUpperCase(columnName);
	}

	@Column(name = "HOST_TYPE")
	public String getHostType() {
		return this.hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public String getIndexed() {
		return this.indexed;
	}

	public void setIndexed(String indexed) {
		this.indexed = indexed;
	}

	@Column(name = "NT_TABLE")
	public String getNtTable() {
		return this.ntTable;
	}

	public void setNtTable(String ntTable) {
		this.ntTable = ntTable;
	}

	/**
	 * The name is quoted, so the database receives it as a case-exact identifier.
	 */
	@Column(name = "\"POSITION\"")
	public Integer getPosition() {
		return this.position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	@Column(name = "SELF_CLASS_ID")
	public String getSelfClassId() {
		return this.selfClassId;
	}

	public void setSelfClassId(String selfClassId) {
		this.selfClassId = Strings.toUpperCase(selfClassId);
	}

	@Column(name = "TABLE_NAME")
	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = Strings.toUpperCase(tableName);
	}

	@Column(name = "TARGET_CLASS_ID")
	public String getTargetClassId() {
		return this.targetClassId;
	}

	public void setTargetClassId(String targetClassId) {
		this.targetClassId = Strings.toUpperCase(targetClassId);
	}
}

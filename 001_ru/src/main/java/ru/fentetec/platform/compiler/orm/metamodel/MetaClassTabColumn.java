/*
 * A metamodel column that belongs to a class's table. It adds a qualifier, name, table name,
 * mapping source and several flags to the class ids kept by MetaColumn. The copy constructor lets
 * code duplicate a column, toString gives a short label, and the name doubles as the database
 * column.
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.io.Serializable;

public class MetaClassTabColumn extends MetaColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String qual;
	private String name;
	/**
	 * The flags are Boolean wrappers and start as null, so null means unset and callers must check
	 * before unboxing.
	 */
	private Boolean deleted;
	private String logging;
	private Boolean nullable;
	private String tableName;
	private Boolean notNull;
	private String mappedFrom;
	private Boolean staticAttr;
	private Boolean notCached;
	private Boolean indexed;
	private String flags;	
	
	public MetaClassTabColumn() {
	}
	/**
	 * Copies the inherited class ids through super(other), then this type's own fields one by one.
	 * The copied Strings and Booleans are immutable, so sharing them between the two columns is
	 * harmless.
	 */
	public MetaClassTabColumn(MetaClassTabColumn other) {
		super(other);
		this.deleted = other.deleted;
		this.name = other.name;
		this.notNull = other.notNull;
		this.nullable = other.nullable;
		this.qual = other.qual;
		this.tableName = other.tableName;
		this.mappedFrom = other.mappedFrom;
		this.staticAttr = other.staticAttr;
		this.notCached = other.notCached;
		this.indexed = other.indexed;
		this.flags = other.flags;
	}		
	public void setQual(String qual) {
		this.qual = qual;
	}
	public String getQual() {
		return qual;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
	public Boolean getDeleted() {
		return deleted;
	}
	public String getLogging() {
		return logging;
	}
	public void setLogging(String logging) {
		this.logging = logging;
	}
	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}
	public Boolean getNullable() {
		return nullable;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setNotNull(Boolean notNull) {
		this.notNull = notNull;
	}
	public Boolean getNotNull() {
		return notNull;
	}
	
	/**
	 * Overrides MetaColumn.toString, so classId does not appear in the label. For qual "Q" and
	 * name "N" the result is "[Q] N". With only a name it is "N", and when both are null or empty
	 * it is "".
	 */
	public String toString() {	
		String s = "";
        if (this.qual != null && this.qual.length() > 0) {
			s += "["+this.qual+"]";
		}
		if (this.name != null && this.name.length() > 0) {
			s += (s.length() > 0 ? " " : "") + this.name;
		}
		return s;
	}
	public void setMappedFrom(String mappedFrom) {
		this.mappedFrom = mappedFrom;
	}
	public String getMappedFrom() {
		return mappedFrom;
	}
	public void setStaticAttr(Boolean staticAttr) {
		this.staticAttr = staticAttr;
	}
	public Boolean getStaticAttr() {
		return staticAttr;
	}
	public void setNotCached(Boolean notCached) {
		this.notCached = notCached;
	}
	public Boolean getNotCached() {
		return notCached;
	}
	public void setIndexed(Boolean indexed) {
		this.indexed = indexed;
	}
	public Boolean getIndexed() {
		return indexed;
	}
	public String getFlags() {
		return flags;
	}
	public void setFlags(String flags) {
		this.flags = flags;
	}
	
	/**
	 * Implements MetaColumn.getDBColumn and returns the column name itself.
	 */
	public String getDBColumn() {
		return getName();
	}
}

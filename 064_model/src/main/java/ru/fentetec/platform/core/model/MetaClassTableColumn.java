package ru.fentetec.platform.core.model;

import java.io.Serializable;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaClassTableColumn implements IMetaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Composite key of class id plus qualifier. The two-argument constructor upper-cases both
	 * parts, so keys built from "doc"/"name" and "DOC"/"NAME" are equal.
	 */
	public static class MetaClassTableColumnPK implements Serializable {

		private static final long serialVersionUID = 1L;

		private String classId;
		private String qual;

		/**
		 * Leaves both fields null. equals and hashCode dereference them, so both must be filled
		 * before the key is compared or hashed, or a NullPointerException follows.
		 */
		public MetaClassTableColumnPK() {
		}

		public MetaClassTableColumnPK(String classId, String qual) {
			this.classId = Strings.toUpperCase(classId);
			this.qual = Strings.toUpperCase(qual);
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof MetaClassTableColumnPK)) {
				return false;
			}
			MetaClassTableColumnPK castOther = (MetaClassTableColumnPK) other;
			// Equality needs both parts to match. Only exact instances of this key type qualify;
			// anything else returns false.
			if (classId.equals(castOther.classId) && qual.equals(castOther.qual)) {
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Combines the two hashes as (17*31 + classId.hashCode())*31 + qual.hashCode(). It
			// uses the same fields as equals, so equal keys hash alike.
			final int prime = 31;
			int hash = 17;
			hash = hash * prime + this.classId.hashCode();
			hash = hash * prime + this.qual.hashCode();
			return hash;
		}
	}

	private String classId;
	private String qual;
	private String baseClassId;
	private String columnName;
	private String def;
	/**
	 * deleted, editable, indexed, nullable and staticCol start as false. notCached and notNull
	 * start as null and so can read as null before any setter runs.
	 */
	private Boolean deleted = false;
	private Boolean editable = false;
	private String flags;
	private String hostType;
	private Boolean indexed = false;
	private String logging;
	private String mapStyle;
	private String mappedFrom;
	private Boolean notCached;
	private Boolean notNull;
	private String ntTable;
	private Boolean nullable = false;
	private Integer position;
	private Integer qualPos;
	private String seqNum;
	private String sequenced;
	private Boolean staticCol = false;
	private String tableName;
	private String targetClassId;

	private MetaClass metaClass;
	/**
	 * selfClass and selfClassId are independent fields: setting one does not fill the other.
	 */
	private MetaClass selfClass;
	private String selfClassId;

	public String getQual() {
		return qual;
	}

	public void setQual(String qual) {
		this.qual = Strings.toUpperCase(qual);
	}

	public MetaClass getMetaClass() {
		return metaClass;
	}

	/**
	 * Also rewrites classId from the class's id, or sets it to null when the class is null. A
	 * later setClassId call overrides this value.
	 */
	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
		setClassId(metaClass == null ? null : metaClass.getId());
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = Strings.toUpperCase(baseClassId);
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = Strings.toUpperCase(columnName);
	}

	public String getDef() {
		return def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = Strings.toUpperCase(hostType);
	}

	public Boolean getIndexed() {
		return indexed;
	}

	public void setIndexed(Boolean indexed) {
		this.indexed = indexed;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
	}

	public String getMapStyle() {
		return mapStyle;
	}

	public void setMapStyle(String mapStyle) {
		this.mapStyle = mapStyle;
	}

	public String getMappedFrom() {
		return mappedFrom;
	}

	public void setMappedFrom(String mappedFrom) {
		this.mappedFrom = Strings.toUpperCase(mappedFrom);
	}

	public Boolean getNotCached() {
		return notCached;
	}

	public void setNotCached(Boolean notCached) {
		// FALSE is stored as null, so the field only ever holds TRUE or null. For example,
		// setNotCached(false) followed by getNotCached() returns null, not false.
		this.notCached = Boolean.FALSE.equals(notCached) ? null : notCached;
	}

	public Boolean getNotNull() {
		return notNull;
	}

	public void setNotNull(Boolean notNull) {
		this.notNull = notNull;
	}

	/**
	 * Returns true only when notNull is TRUE and selfClass's base class id is neither "COLLECTION"
	 * nor "TABLE". With notNull TRUE and base "COLLECTION" it returns false. getNotNull still
	 * returns the raw flag. A null selfClass raises a NullPointerException.
	 */
	public boolean isNotNull() {
		if (!"COLLECTION".equals(this.selfClass.getBaseClassId())
				&& !"TABLE".equals(this.selfClass.getBaseClassId()) && this.notNull != null && this.notNull)
			return true;
		return false;
	}

	public String getNtTable() {
		return ntTable;
	}

	public void setNtTable(String ntTable) {
		this.ntTable = Strings.toUpperCase(ntTable);
	}

	public Boolean getNullable() {
		return nullable;
	}

	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getQualPos() {
		return qualPos;
	}

	public void setQualPos(Integer qualPos) {
		this.qualPos = qualPos;
	}

	public MetaClass getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(MetaClass selfClass) {
		this.selfClass = selfClass;
	}

	public String getSelfClassId() {
		return selfClassId;
	}

	public void setSelfClassId(String selfClassId) {
		this.selfClassId = Strings.toUpperCase(selfClassId);
	}

	public String getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public String getSequenced() {
		return sequenced;
	}

	public void setSequenced(String sequenced) {
		this.sequenced = sequenced;
	}

	/**
	 * Reads and writes staticCol, because a field cannot be named with the keyword static.
	 */
	public Boolean getStatic() {
		return staticCol;
	}

	public void setStatic(Boolean staticCol) {
		this.staticCol = staticCol;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = Strings.toUpperCase(tableName);
	}

	public String getTargetClassId() {
		return targetClassId;
	}

	public void setTargetClassId(String targetClassId) {
		this.targetClassId = Strings.toUpperCase(targetClassId);
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = Strings.toUpperCase(classId);
	}
}

/*
 * Holds the table-level metadata for a class: table and owner names, parameter groups, log table,
 * key counters and flags, plus links to the owning MetaClass and to a partitioning profile. The
 * class has no logic beyond accessors. classId, lobParamGroup, logTable, paramGroup and tableName
 * are passed through Strings.toUpperCase on the way in. flags, logOwner, oldIdSource and owner are
 * stored exactly as given.
 */
package ru.fentetec.platform.core.model;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaClassTable implements IMetaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored upper-cased by its setter, so a caller comparing against it should use the upper-case
	 * form.
	 */
	private String classId;
	private Integer cached;
	private Integer currentKey;
	private String flags;
	private String lobParamGroup;
	private String logOwner;
	private String logTable;
	private String oldIdSource;
	private String owner;
	private String paramGroup;
	private String tableName;
	
	/**
	 * Set independently of classId: assigning a MetaClass here does not update classId, unlike
	 * MetaClassTableColumn.setMetaClass.
	 */
	private MetaClass metaClass;
	private MetaPartitioningProfile partitioningProfile;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = Strings.toUpperCase(classId);
	}

	public Integer getCached() {
		return cached;
	}

	public void setCached(Integer cached) {
		this.cached = cached;
	}

	public Integer getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(Integer currentKey) {
		this.currentKey = currentKey;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getLobParamGroup() {
		return lobParamGroup;
	}

	public void setLobParamGroup(String lobParamGroup) {
		this.lobParamGroup = Strings.toUpperCase(lobParamGroup);
	}

	public String getLogOwner() {
		return logOwner;
	}

	/**
	 * Kept in the caller's case, while the paired logTable is upper-cased.
	 */
	public void setLogOwner(String logOwner) {
		this.logOwner = logOwner;
	}

	public String getLogTable() {
		return logTable;
	}

	public void setLogTable(String logTable) {
		this.logTable = Strings.toUpperCase(logTable);
	}

	public String getOldIdSource() {
		return oldIdSource;
	}

	public void setOldIdSource(String oldIdSource) {
		this.oldIdSource = oldIdSource;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getParamGroup() {
		return paramGroup;
	}

	public void setParamGroup(String paramGroup) {
		this.paramGroup = Strings.toUpperCase(paramGroup);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = Strings.toUpperCase(tableName);
	}
	
	public MetaClass getMetaClass() {
		return metaClass;
	}

	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
	}

	public MetaPartitioningProfile getPartitioningProfile() {
		return partitioningProfile;
	}

	public void setPartitioningProfile(MetaPartitioningProfile partitioningProfile) {
		this.partitioningProfile = partitioningProfile;
	}

}

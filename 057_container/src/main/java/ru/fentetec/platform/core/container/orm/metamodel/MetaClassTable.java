package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Таблица хранения объектов класса (таблица CLASS_TABLES), ключ - идентификатор класса.
 */
public class MetaClassTable extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerClassId;
	private String tableName;
	private String paramGroup;
	private String logTable;
	private Long currentKey;

	public String getOwnerClassId() {
		return ownerClassId;
	}

	public void setOwnerClassId(String ownerClassId) {
		this.ownerClassId = ownerClassId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Storage group, e.g. "PARTITION" or "PARTVIEW" for partitioned tables.
	 */
	public String getParamGroup() {
		return paramGroup;
	}

	public void setParamGroup(String paramGroup) {
		this.paramGroup = paramGroup;
	}

	/**
	 * Table that logs value changes, or null.
	 */
	public String getLogTable() {
		return logTable;
	}

	public void setLogTable(String logTable) {
		this.logTable = logTable;
	}

	/**
	 * Lowest partition key of the actual data of a partitioned table.
	 */
	public Long getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(Long currentKey) {
		this.currentKey = currentKey;
	}
}

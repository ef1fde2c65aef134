/*
 * Builds Oracle SQL that looks for rows referring to an object through a given column, and hands
 * out the system DAO's current connection for running it. The text depends on the owner table's
 * parameter group: a partitioned table may be narrowed to its first partition, a partition view
 * gets a "#PRT" suffix, and a positive current key adds a key filter. isSuitableFor selects this
 * service only for an Oracle dialect.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.Connection;

import ru.fentetec.platform.business.runtime.BackreferenceService;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.storage_mgr;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

public class Core1BackreferenceService implements BackreferenceService.SpecificDBService {
	
	/**
	 * ROWNUM < 2 stops the scan after the first matching row, so the query only answers whether
	 * any reference exists.
	 */
	private static final String CHECK_BACKREF_EXISTANCE = "SELECT /*+ FIRST_ROWS */ NULL FROM %s WHERE %s = ? AND ROWNUM < 2 %s";
	private static final String SEACH_CHILD_BACKREF_INFO = "SELECT DISTINCT CLASS_ID FROM %s WHERE %s = ? %s";
	
	@Override
	public String getObjectBackreferences(MetaClassTabColumn column, MetaClass referenceOwnerClass, boolean isNeedChildInfo) {
		MetaClassTable classTable = column.getOwnerClass().getTable();
		String paramGroup = classTable.getParamGroup();
		String tableNameTail = "";
		String whereClause   = "";
		// Only groups starting with "PART" change the SQL. "PARTITION" is narrowed to partition #0
		// only when the storage manager's prt_actual is true; otherwise it falls through to the
		// key filter.
		if(paramGroup != null && paramGroup.startsWith("PART")) {
			if(Context.getPackage(storage_mgr.class).prt_actual.booleanValue() && paramGroup.equals("PARTITION")) {
				tableNameTail = String.format(" PARTITION(%s#0)", classTable.getTableName());
			} else {
				if(paramGroup.equals("PARTVIEW")) {
					tableNameTail = "#PRT";
				}
				
				Long currentKey = classTable.getCurrentKey();
				if(currentKey != null && currentKey.longValue()>0){
					whereClause = " AND KEY >= " + currentKey;
				}
			}
		}
		
		// A tail with a leading space is a PARTITION clause and goes outside the quoted name, for
		// example "T" PARTITION(T#0); "#PRT" is part of the name and goes inside, for example
		// "T#PRT".
		String tableName = tableNameTail.startsWith(" ")
				? '"' + classTable.getTableName() + '"' + tableNameTail
				: '"' + classTable.getTableName() + tableNameTail + '"';
		return isNeedChildInfo 
					? String.format(SEACH_CHILD_BACKREF_INFO, tableName, column.getColumnName(), whereClause)
					: String.format(CHECK_BACKREF_EXISTANCE, tableName, column.getColumnName(), whereClause);
	}
	
	@Override
	public boolean isSuitableFor() {
		return SystemDAO.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
	}
	
	@Override
	public Connection getConnection() {
		return SystemDAO.get().getCurrentConnection();
	}
}

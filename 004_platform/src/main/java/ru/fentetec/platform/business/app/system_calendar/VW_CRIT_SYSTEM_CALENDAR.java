/*
 * Describes a fixed query listing id, name, description and status for every row of calendars,
 * aliasing the last three as C_1 to C_3. With no filters or bind variables, the full SQL equals
 * the select clause and the remaining clauses are empty strings.
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SYSTEM_CALENDAR implements IView {

	private static final String selectClause="select a1.ID ID, a1.NAME C_1, a1.DESCRIPTION C_2, a1.STATUS C_3 from calendars a1";
	
	private static final String whereClause="";
	
	private static final String nextClause="";
	
	private static final String othersClause="";

    private static final String SQL=
       selectClause;
	
	public String getSql() {
		return SQL;
	}
	
	/**
	 * The query has no parameters, so there is nothing to bind.
	 */
	public void setBindings(SQLQuery sqlQuery) {
	}
		
	public boolean isWhereClauseExists() {
		return false;
	}
	
	public String getSelectClause() {
		return selectClause;
	}
	
	public String getWhereClause() {
		return whereClause;
	}
	
	public String getNextClause() {
		return nextClause;
	}
	
	public String getOthersClause() {
		return othersClause;
	}
	
	public String getClassDaoName() {
		return "DEFAULT";
	}
}

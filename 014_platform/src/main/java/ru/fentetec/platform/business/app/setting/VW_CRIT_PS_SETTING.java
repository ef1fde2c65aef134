/*
 * Provides the SQL that lists all settings. Each SETTINGS row gives its name as both ID and C_1,
 * its value as C_2 and its description as C_3, with the constant class id SETTING.
 */
package ru.fentetec.platform.business.app.setting;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_PS_SETTING implements IView {

	private static final String selectClause= "select a1.NAME as ID, 'SETTING' CLASS_ID, a1.NAME C_1, a1.VALUE C_2, a1.DESCRIPTION C_3 from SETTINGS a1";
	private static final String whereClause= "";
	private static final String nextClause= "";
	private static final String othersClause= "";

	/**
	 * With no where, next or other clauses, the full query is just the select clause, so
	 * setBindings has nothing to bind.
	 */
	private static final String SQL = selectClause;

	public String getSql() {
		return	SQL;
	}
	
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

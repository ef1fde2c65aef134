/*
 * Defines a view over RTL_USERS rows in which one column, C_1, is computed in Java rather than
 * selected. The constructor lists the columns callers see in resultColumns and the columns the SQL
 * returns in queryColumns. It also records in paramsColumns which query column positions feed each
 * computed column. getColumnValue builds C_1 from those values.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import java.math.BigDecimal;
import java.util.Arrays;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.AbstractViewImpl;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;

@SuppressWarnings("all")
public class VW_CRIT_USER_SESSIONS_DBI extends AbstractViewImpl{

	/**
	 * C_1 is not selected; a1.ID is selected a second time as C_1_1 to act as its input.
	 */
	private static final String selectClause = "select a1.ID ID, " +
	        "a1.USERNAME C_2, " +
	        "a1.HOST_NAME C_3, " +
	        "a1.INFO C_4, " +
	        "a1.INFO C_5, " +
	        "a1.LOGONTIME C_6, " +
	        "a1.HOST_SID C_7, " +
	        "a1.OS_USER C_8, " +
	        "a1.ID C_9, " +
	        "a1.ID C_1_1 " +
	        "from RTL_USERS a1";
	private static final String whereClause = "";
	private static final String nextClause = "";
	private static final String othersClause = "";

	private static final String SQL = selectClause + whereClause + nextClause + othersClause;

	/**
	 * resultColumns holds C_1 where queryColumns holds C_1_1, which is last at index 9, counting
	 * ID as 0. The 9 in paramsColumns must change if queryColumns is reordered.
	 */
	public VW_CRIT_USER_SESSIONS_DBI(){
		resultColumns.add("ID");
		resultColumns.add("C_1");
		resultColumns.add("C_2");
		resultColumns.add("C_3"); 
		resultColumns.add("C_4");
		resultColumns.add("C_5");
		resultColumns.add("C_6");
		resultColumns.add("C_7");
		resultColumns.add("C_8");
		resultColumns.add("C_9");
		queryColumns.add("ID");
		queryColumns.add("C_2");
		queryColumns.add("C_3");
		queryColumns.add("C_4");
		queryColumns.add("C_5");
		queryColumns.add("C_6");
		queryColumns.add("C_7");
		queryColumns.add("C_8");
		queryColumns.add("C_9"); 
		queryColumns.add("C_1_1");
		// C_1 is computed from query column 9 (C_1_1)
		paramsColumns.put("C_1", Arrays.asList(9));
	}

	@Override
	public String getSql() {
		return SQL;
	}

	/**
	 * No placeholders in the SQL, so nothing is bound.
	 */
	@Override
	public void setBindings(SQLQuery sqlQuery) {

	}

	@Override
	public boolean isWhereClauseExists() {
		return false;
	}

	@Override
	public String getSelectClause() {
		return selectClause;
	}

	@Override
	public String getWhereClause() {
		return whereClause;
	}

	@Override
	public String getNextClause() {
		return nextClause;
	}

	@Override
	public String getOthersClause() {
		return othersClause;
	}

	@Override
	public String getClassDaoName() {
		return "DEFAULT";
	}

	/**
	 * For C_1, params[0] is the row's ID and must be a BigDecimal. It is wrapped as a Number,
	 * turned into Varchar2 text and passed to LIB's GETSID, and the result is wrapped as Varchar2.
	 * Any other alias gives null.
	 */
	@Override
	protected Object getColumnValue(String aliasColumn, Object[] params) {
		Object value = null;
		switch (aliasColumn) {
		case "C_1":
			value = new Varchar2(Context.getPackage(LIB.class)
					.GETSID(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) params[0]).toVarchar2()));
			break;
		default:
			break;
		}
		return value;
	}

}

/*
 * Describes a view whose query reads an id, a constant class id and ten diagnostic columns from a
 * bound table parameter instead of a stored table. getSql supplies the text and setBindings binds
 * that parameter to the SHOW_DIAGNOSTIC_INFO() result of the PLP_DIAGNOSTIC package from Context.
 * getSqlTransformers hands out the transformer array, which is filled once at class load for the
 * same parameter name.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.app.plp_diag_info.PLP_DIAGNOSTIC;
import ru.fentetec.platform.business.orm.PlpDiagInfo;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;

public class VW_CRIT_PLP_DIAGNOSTIC implements IView {

	/**
	 * Columns get positional aliases C_1 to C_10 after ID and the literal CLASS_ID, and the source
	 * :plp$1$1 is a bind parameter whose name must match the one in the static block and in
	 * setBindings.
	 */
	private static final String selectClause = "select A1.Id ID, 'SYS_DIARYS_DBI' CLASS_ID, a1.C_PLP_CODE C_1, a1.C_JAVA_CODE C_2, a1.C_PLP_COMPILE_TIME C_3, a1.C_STACK C_4, a1.C_P_COMP_DATETIME C_5, a1.C_JAVA_EXEC_COUNT C_6, a1.C_J_EXEC_DATETIME C_7, a1.C_J_EXEC_TIME_MIN C_8, a1.C_J_EXEC_TIME_MAX C_9, a1.C_J_EXEC_TIME_MID C_10 from :plp$1$1 a1";
	private static final String whereClause = "";
	private static final String nextClause = "";
	private static final String othersClause = "";
	
	/**
	 * The where, next and others clauses are all empty, so the full query is just the select
	 * clause.
	 */
	private static final String SQL = selectClause;

	private static final SQLTransformer[] sqlTransformers = new SQLTransformer[1];	
	
	static {
		{
			// Runs once at class initialization and takes the transformer for the same parameter
			// name that setBindings binds later.
			PLP_DIAGNOSTIC pack = Context.getPackage(PLP_DIAGNOSTIC.class);
			sqlTransformers[0] = pack.SHOW_DIAGNOSTIC_INFO().getSQLTransformer("plp$1$1");
		}
	}
	
	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getSql()
	*/	
	public String getSql() {
		return SQL;
	}

	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#setBindings(ru.fentetec.platform.hibernate.SQLQuery)
	*/	
	public void setBindings(SQLQuery sqlQuery) {
		{
			PLP_DIAGNOSTIC pack = Context.getPackage(PLP_DIAGNOSTIC.class);
			// The bind type is the nested-table type of PlpDiagInfo rows, which matches the
			// parameter the from clause reads as a table.
			sqlQuery.setParameter("plp$1$1", pack.SHOW_DIAGNOSTIC_INFO(), PlpDiagInfo.Row.NestedTable.bindType());
		}
	}
	
	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#isWhereClauseExists()
	*/	
	public boolean isWhereClauseExists() {
		// Returns false to agree with the empty whereClause.
		return false;
	}
	
	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getSelectClause()
	*/	
	public String getSelectClause() {
		return selectClause;
	}

	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getWhereClause()
	*/	
	public String getWhereClause() {
		return whereClause;
	}
	
	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getNextClause()
	*/	
	public String getNextClause() {
		return nextClause;
	}

	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getOthersClause()
	*/	
	public String getOthersClause() {
		return othersClause;
	}
	
	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getClassDaoName()
	*/	
	public String getClassDaoName() {
		return "DEFAULT";
	}	

	/*
		 @see ru.fentetec.platform.business.runtime.view.IView#getSqlTransformers()
	*/	
	public SQLTransformer[] getSqlTransformers() {
	    return sqlTransformers;
	}
}

/*
 * Defines a view whose rows come from the session context package's SHOW_CONTEXT_INFO result,
 * selected as id, context, attribute and value through the :plp$1$1 placeholder. A static block
 * fetches the package's SQL transformer for that placeholder, and getSqlTransformers hands it out.
 * setBindings passes the collection itself with the nested-table bind type.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SessionCtx;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;

@SuppressWarnings("all")
public class VW_CRIT_SESSION_CONTEXT_DBI implements IView {

	private static final String selectClause = "select A1.Id ID, " +
	        "a1.C_CONTEXT C_1, " +
	        "a1.C_ATTRIBUTE C_2, " +
	        "a1.C_VALUE C_3 " +
	        "from :plp$1$1 a1";
	private static final String whereClause = "";
	private static final String nextClause = "";
	private static final String othersClause = "";

	private static final String SQL = selectClause + whereClause + nextClause + othersClause;

	/**
	 * Filled at class load, so Context must already serve the package when this class is first
	 * touched. The transformer key matches the placeholder used in the SQL and in setBindings.
	 */
	private static final SQLTransformer[] sqlTransformers;

    static {
        sqlTransformers = new SQLTransformer[1];
        sqlTransformers[0] = Context.getPackage(ru.fentetec.platform.business.app.session_ctx.LIB.class)
                .SHOW_CONTEXT_INFO().getSQLTransformer("plp$1$1");
    }

	@Override
	public String getSql() {
		return SQL;
	}

    @Override
    public void setBindings(SQLQuery sqlQuery) {
        // SHOW_CONTEXT_INFO is called afresh on each binding rather than kept from the static
        // block.
        sqlQuery.setParameter("plp$1$1",
                Context.getPackage(ru.fentetec.platform.business.app.session_ctx.LIB.class)
                .SHOW_CONTEXT_INFO(), SessionCtx.Row.NestedTable.bindType());
    }

	/**
	 * False because whereClause is empty.
	 */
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

	@Override
	public SQLTransformer[] getSqlTransformers() {
		return sqlTransformers;
	}
}

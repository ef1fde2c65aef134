/*
 * Supplies a fixed, unfiltered query over table Z#JOB_MACHINE that returns each row's Id, the
 * constant class JOB_MACHINE, and columns C_HOST, C_START_TIME and C_LAST_TIME as C_1 to C_3. The
 * where, next and others parts are empty, so getSql returns the same text as the select part,
 * setBindings binds nothing, and isWhereClauseExists reports false.
 */
package ru.fentetec.platform.business.app.job_machine;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_LIST_JOB_MACHINE implements IView {


    private static final String selectClause = "select A1.Id ID, 'JOB_MACHINE' CLASS_ID, a1.C_HOST C_1, a1.C_START_TIME C_2, a1.C_LAST_TIME C_3 from \"Z#JOB_MACHINE\" a1";

    private static final String whereClause = "";

    private static final String nextClause = "";

    private static final String othersClause = "";

    private static final String SQL = "select A1.Id ID, 'JOB_MACHINE' CLASS_ID, a1.C_HOST C_1, a1.C_START_TIME C_2, a1.C_LAST_TIME C_3 from \"Z#JOB_MACHINE\" a1";

    @Override
    public String getSql() {
        return SQL;
    }

    @Override
    public void setBindings(SQLQuery query) {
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
        return "JOB_MACHINE";
    }
}

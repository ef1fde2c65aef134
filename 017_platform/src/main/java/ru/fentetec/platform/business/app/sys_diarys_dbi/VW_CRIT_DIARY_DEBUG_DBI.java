/*
 * Defines a query over DIARY7 for the time window stored in session context. setBindings reads
 * DIARY_BEGIN and DIARY_END from the IBS_USER namespace. It parses them with the V_TIME_FORMAT
 * field of the CRIT_DIARY_DBI package rather than a literal mask, then binds them to the where
 * clause parameters.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_DIARY_DEBUG_DBI implements IView {

    private static final String selectClause = "select a1.ID ID, a1.TIME C_1, a1.USER_ID C_2, a1.AUDSID C_3, a1.TEXT C_4, a1.CODE C_5, a1.ID C_6 from DIARY7 a1 ";
    private static final String whereClause = "where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * Repeats selectClause plus whereClause literally, so keep the three strings in step.
     */
    private static final String SQL = "select a1.ID ID, a1.TIME C_1, a1.USER_ID C_2, a1.AUDSID C_3, a1.TEXT C_4, a1.CODE C_5, a1.ID C_6 from DIARY7 a1 where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";

    public String getSql() {
        return SQL;
    }

    public void setBindings(SQLQuery sqlQuery) {
        // VALSH_FILTER writes the context values with the YYYY-MM-DD HH24:MI:SS mask, so they
        // parse only if CRIT_DIARY_DBI.V_TIME_FORMAT describes the same layout.
        sqlQuery.setTime("plp$1$1", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_BEGIN")), Context.getPackage(CRIT_DIARY_DBI.class).V_TIME_FORMAT).getValue())
        .setTime("plp$1$2", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_END")), Context.getPackage(CRIT_DIARY_DBI.class).V_TIME_FORMAT).getValue());
    }

    public boolean isWhereClauseExists() {
        return true;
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

/*
 * Defines a query over OBJECT_STATE_HISTORY limited to a time window taken from session context.
 * setBindings reads DIARY_BEGIN and DIARY_END from the IBS_USER namespace. It parses them with the
 * YYYY-MM-DD HH24:MI:SS mask and binds them to the two named parameters of the where clause. The
 * other getters return fixed clause texts.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_DBI_STATE_HISTORY implements IView {

    private static final String selectClause = "select a1.ID ID, a1.OBJ_ID C_1, a1.TIME C_2, a1.USER_ID C_3, a1.AUDSID C_4, a1.STATE_ID C_5, a1.CLASS_ID C_6, a1.ID C_7 from OBJECT_STATE_HISTORY a1 ";
    /**
     * Half-open window: a row stamped exactly at the begin bound is included, and one stamped
     * exactly at the end bound is not.
     */
    private static final String whereClause = "where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * Repeats selectClause plus whereClause as one literal, so an edit to either must be copied
     * here.
     */
    private static final String SQL = "select a1.ID ID, a1.OBJ_ID C_1, a1.TIME C_2, a1.USER_ID C_3, a1.AUDSID C_4, a1.STATE_ID C_5, a1.CLASS_ID C_6, a1.ID C_7 from OBJECT_STATE_HISTORY a1 where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";

    public String getSql() {
        return SQL;
    }

    public void setBindings(SQLQuery sqlQuery) {
        sqlQuery.setTime("plp$1$1", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_BEGIN")),new Varchar2("YYYY-MM-DD HH24:MI:SS")).getValue())
        .setTime("plp$1$2", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_END")),new Varchar2("YYYY-MM-DD HH24:MI:SS")).getValue());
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

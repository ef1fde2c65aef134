/*
 * Defines a query with no parameters that returns one row per SUBJ_EQUAL link whose SUBJ_ID
 * differs from its EQUAL_ID. It joins USERS twice: a1 is the account named by EQUAL_ID and c1 is
 * the account named by OWNER_ID. ID is SUBJ_ID, so a subject with several equal accounts yields
 * several rows with the same ID. The full text comes from getSql and the separate clauses from
 * their getters, with no bindings, empty next and others clauses and the DEFAULT DAO name.
 */
package ru.fentetec.platform.business.app.users_se;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SUBJ_EQUAL implements IView {

    /**
     * C_3 labels a1 as 'Группа' when TYPE is 'G' and 'Пользователь' otherwise; the literal 'G' is
     * never null, so a null TYPE also yields 'Пользователь'. REF5/C_5 carry a1.USERNAME only for
     * TYPE 'G', and REF6/C_6 carry it only for TYPE 'U', so a null or any other TYPE leaves both
     * pairs null. The same pattern on c1 fills REF8/C_8 and REF9/C_9 for the owner, and C_7
     * repeats OWNER_ID.
     */
    private static final String selectClause = "select b1.SUBJ_ID ID, 'USERS_SE' CLASS_ID, a1.USERNAME C_1, a1.NAME C_2, case when a1.TYPE is NULL then (case when 'G' is NULL then 'Группа' else 'Пользователь' end) " +
            "else (case a1.TYPE when 'G' then 'Группа' else 'Пользователь' end) end C_3, a1.USERID C_4, " +
            "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'G' then a1.USERNAME else null end) end REF5, " +
            "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'G' then a1.USERNAME else null end) end C_5, " +
            "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'U' then a1.USERNAME else null end) end REF6, " +
            "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'U' then a1.USERNAME else null end) end C_6, " +
            "b1.OWNER_ID C_7, " +
            "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'G' then c1.USERNAME else null end) end REF8, " +
            "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'G' then c1.USERNAME else null end) end C_8, " +
            "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'U' then c1.USERNAME else null end) end REF9, " +
            "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'U' then c1.USERNAME else null end) end C_9 " +
            "from USERS a1, SUBJ_EQUAL b1, USERS c1 ";
    /**
     * The comma joins act as inner joins, so a link whose EQUAL_ID or OWNER_ID has no USERS row is
     * dropped. Both accounts must lack '|KERNEL' in PROPERTIES and 'DELETE' in LOCK_STATUS.
     * COALESCE maps a null column to 'X', so it passes the filter: a null LOCK_STATUS gives
     * INSTR('X','DELETE') = 0.
     */
    private static final String whereClause = "where a1.USERNAME = b1.EQUAL_ID and b1.SUBJ_ID <> b1.EQUAL_ID and " +
            "c1.USERNAME = b1.OWNER_ID " +
            "and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0 " +
            "and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0 " +
            "and INSTR(COALESCE(c1.PROPERTIES,'X'),'|KERNEL') = 0 " +
            "and INSTR(COALESCE(c1.LOCK_STATUS,'X'),'DELETE') = 0";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * Must stay equal to selectClause followed by whereClause; the select text ends with a space,
     * so the two parts join without running words together.
     */
    private static final String SQL = "select b1.SUBJ_ID ID, 'USERS_SE' CLASS_ID, a1.USERNAME C_1, a1.NAME C_2, case when a1.TYPE is NULL then (case when 'G' is NULL then 'Группа' else 'Пользователь' end) " +
            "else (case a1.TYPE when 'G' then 'Группа' else 'Пользователь' end) end C_3, a1.USERID C_4, " +
            "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'G' then a1.USERNAME else null end) end REF5, " +
            "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'G' then a1.USERNAME else null end) end C_5, " +
            "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'U' then a1.USERNAME else null end) end REF6, " +
            "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) " +
            "else (case a1.TYPE when 'U' then a1.USERNAME else null end) end C_6, " +
            "b1.OWNER_ID C_7, " +
            "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'G' then c1.USERNAME else null end) end REF8, " +
            "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'G' then c1.USERNAME else null end) end C_8, " +
            "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'U' then c1.USERNAME else null end) end REF9, " +
            "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) " +
            "else (case c1.TYPE when 'U' then c1.USERNAME else null end) end C_9 " +
            "from USERS a1, SUBJ_EQUAL b1, USERS c1 " +
            "where a1.USERNAME = b1.EQUAL_ID and b1.SUBJ_ID <> b1.EQUAL_ID and " +
            "c1.USERNAME = b1.OWNER_ID " +
            "and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0 " +
            "and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0 " +
            "and INSTR(COALESCE(c1.PROPERTIES,'X'),'|KERNEL') = 0 " +
            "and INSTR(COALESCE(c1.LOCK_STATUS,'X'),'DELETE') = 0";

    @Override
    public String getSql() {
        return SQL;
    }

    @Override
    public void setBindings(SQLQuery query) {
    }

    @Override
    public boolean isWhereClauseExists() {
        // Reports true because whereClause is non-empty.
        return true;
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
}

/*
 * Defines a fixed query over USERS that lists group accounts (TYPE 'G') whose PROPERTIES do not
 * contain '|KERNEL'. It offers the query whole through getSql and also split into select and where
 * clauses, with empty next and others clauses, no bindings and the DEFAULT DAO name.
 */
package ru.fentetec.platform.business.app.users_g;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_GROUPS implements IView {

    private static final String selectClause = "select a1.USERNAME ID, 'USERS_G' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, a1.USERNAME REF3, a1.USERNAME C_3, a1.USERNAME REF4, a1.USERNAME C_4, a1.USERID C_5 from USERS a1 ";
    /**
     * COALESCE turns a null PROPERTIES into 'X', so INSTR returns 0 and groups with no properties
     * stay in the list.
     */
    private static final String whereClause = "where a1.TYPE = 'G' and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * Holds selectClause followed by whereClause word for word; changing one without the other
     * makes getSql disagree with the split clauses.
     */
    private static final String SQL = "select a1.USERNAME ID, 'USERS_G' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, a1.USERNAME REF3, a1.USERNAME C_3, a1.USERNAME REF4, a1.USERNAME C_4, a1.USERID C_5 from USERS a1 where a1.TYPE = 'G' and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0";


    @Override
    public String getSql() {
        return SQL;
    }

    @Override
    public void setBindings(SQLQuery query) {
    }

    @Override
    public boolean isWhereClauseExists() {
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

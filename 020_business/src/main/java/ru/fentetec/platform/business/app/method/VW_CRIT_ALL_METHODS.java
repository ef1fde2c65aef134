/*
 * Supplies the fixed SQL for a view of all METHODS rows, with the row ID, the literal 'METHOD' as
 * CLASS_ID, and C_1 to C_3. With empty where, next and others clauses and no bindings, getSql
 * always returns the select clause.
 */
package ru.fentetec.platform.business.app.method;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_ALL_METHODS implements IView {
    /**
     * REF1 and C_1 both read a1.CLASS_ID, so each row carries the owning class id twice, under two
     * aliases.
     */
    private static final String selectClause = "select A1.Id ID, 'METHOD' CLASS_ID, a1.CLASS_ID REF1, a1.CLASS_ID C_1, a1.\"SHORT_NAME\" C_2, a1.\"NAME\" C_3 from METHODS a1, DUAL";
    private static final String whereClause = "";
    private static final String nextClause = "";
    private static final String othersClause = "";
    private static final String SQL = selectClause + whereClause + nextClause + othersClause;

    @Override
    public boolean isWhereClauseExists() {
        return false;
    }

    @Override
    public String getSql() {
        return SQL;
    }

    @Override
    public void setBindings(SQLQuery query) {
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
        return "METHOD";
    }
}

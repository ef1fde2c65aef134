/*
 * Supplies the fixed SQL for a view of CRITERIA rows: each row has its ID, the literal 'CRITERIA'
 * as CLASS_ID, and id, class id, name and short name as C_1 to C_4. The where, next and others
 * parts are empty, so getSql returns the select clause as is.
 */
package ru.fentetec.platform.business.app.criteria;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_CRITERIA_ALL implements IView {
    /**
     * A1 and a1 are the same alias, because unquoted SQL identifiers ignore case.
     */
    private static final String selectClause = "select A1.Id ID, 'CRITERIA' CLASS_ID, a1.ID C_1, a1.CLASS_ID C_2, a1.\"NAME\" C_3, a1.\"SHORT_NAME\" C_4 from CRITERIA a1, DUAL";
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
        // Same tag as the CLASS_ID column, and a key that BusinessApplicationMetaClassNamingImpl
        // maps to MetaClassesDAO.
        return "CRITERIA";
    }
}

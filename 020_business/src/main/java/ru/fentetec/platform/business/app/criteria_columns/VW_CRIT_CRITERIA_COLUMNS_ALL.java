/*
 * Supplies the fixed SQL for a view of criteria columns, read from VW_COLUMNS. Each row has its
 * ID, the literal 'CRITERIA_COLUMNS' as CLASS_ID, and nine fields as C_1 to C_9. No where, next or
 * others part is added, and there are no bind variables.
 */
package ru.fentetec.platform.business.app.criteria_columns;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_CRITERIA_COLUMNS_ALL implements IView {
    /**
     * Joining DUAL, Oracle's one-row table, keeps one output row per VW_COLUMNS row.
     */
    private static final String selectClause = "select A1.Id ID, 'CRITERIA_COLUMNS' CLASS_ID, a1.ID C_1, a1.\"CRITERIA_ID\" C_2, a1.\"CRITERIA_SN\" C_3, a1.\"POSITION\" C_4, a1.\"NAME\" C_5, a1.\"BASE_CLASS_ID\" C_6, a1.\"ALIAS\" C_7, a1.\"QUAL\" C_8, a1.\"REFERENCE_ID\" C_9 from VW_COLUMNS a1, DUAL";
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
        // Matches the CLASS_ID literal above and resolves to MetaClassesDAO in the naming map.
        return "CRITERIA_COLUMNS";
    }
}

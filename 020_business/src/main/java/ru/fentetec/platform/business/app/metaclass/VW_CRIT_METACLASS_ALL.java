/*
 * Supplies the fixed SQL for a view of metaclasses, read from the CLASSES table as the row ID, the
 * literal 'METACLASS' and columns id and name as C_1 and C_2. The other clauses are empty, so the
 * full SQL is just the select clause.
 */
package ru.fentetec.platform.business.app.metaclass;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_METACLASS_ALL implements IView {
    /**
     * The table is CLASSES, while the tag is METACLASS, so the two names differ here.
     */
    private static final String selectClause = "select A1.Id ID, 'METACLASS' CLASS_ID, a1.ID C_1, a1.\"NAME\" C_2 from CLASSES a1, DUAL";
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
        // Resolves to MetaClassesDAO through the naming map's METACLASS key.
        return "METACLASS";
    }
}

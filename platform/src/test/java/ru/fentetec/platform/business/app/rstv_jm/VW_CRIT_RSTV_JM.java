package ru.fentetec.platform.business.app.rstv_jm;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

/**
 * The Java code of RestApplicationTest's view VW_CRIT_RSTV_JM of the class RSTV_JM, as the view
 * compiler writes it: the job machines of the test's own hosts RSTV_*, id and host (C_1).
 */
public class VW_CRIT_RSTV_JM implements IView {

    private static final String selectClause = "select a1.ID ID, a1.C_HOST C_1 from \"Z#JOB_MACHINE\" a1";

    private static final String whereClause = "where a1.C_HOST like 'RSTV\\_%'";

    public String getSql() {
        return selectClause + " " + whereClause;
    }

    public void setBindings(SQLQuery sqlQuery) {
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
        return "";
    }

    public String getOthersClause() {
        return "";
    }

    public String getClassDaoName() {
        return "DEFAULT";
    }
}

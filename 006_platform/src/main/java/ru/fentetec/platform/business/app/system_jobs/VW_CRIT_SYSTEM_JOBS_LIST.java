/*
 * Returns the id, class id, name, method class and short name of the "Z#SYSTEM_JOBS" rows whose
 * C_JOB is NULL, as fixed SQL text with no bind parameters. The getSql text equals getSelectClause
 * followed directly by getWhereClause.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SYSTEM_JOBS_LIST implements IView {

    /**
     * The trailing space after the alias separates it from the where clause when the two are
     * joined. C_1 repeats the row id under a positional alias.
     */
    private static final String selectClause = "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.ID C_1, a1.C_NAME C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4 from \"Z#SYSTEM_JOBS\" a1 ";
    private static final String whereClause = "where (a1.C_JOB is NULL)";
    private static final String nextClause = "";
    private static final String othersClause = "";
    private static final String SQL = "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.ID C_1, a1.C_NAME C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4 from \"Z#SYSTEM_JOBS\" a1 where (a1.C_JOB is NULL)";
    @Override
    public String getSql() {
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.ID C_1, a1.C_NAME C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4 from \"Z#SYSTEM_JOBS\" a1 where (a1.C_JOB is NULL)";
    }

    @Override
    public void setBindings(SQLQuery query) {
                
    }

    /**
     * True because getWhereClause returns a non-empty filter.
     */
    @Override
    public boolean isWhereClauseExists() {
        return true;
    }

    @Override
    public String getSelectClause() {
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.ID C_1, a1.C_NAME C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4 from \"Z#SYSTEM_JOBS\" a1 ";
    }

    @Override
    public String getWhereClause() {
        return "where (a1.C_JOB is NULL)";
    }

    @Override
    public String getNextClause() {
        return "";
    }

    @Override
    public String getOthersClause() {
        return "";
    }

    @Override
    public String getClassDaoName() {
        return "SYSTEM_JOBS";
    }    
}

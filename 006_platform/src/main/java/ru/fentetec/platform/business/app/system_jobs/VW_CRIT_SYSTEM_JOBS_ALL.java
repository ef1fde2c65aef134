/*
 * Builds a read-only query that returns every row of the "Z#SYSTEM_JOBS" table, with no filter and
 * no bind parameters. The IView getters expose it both as one full statement and as separate
 * select, where, next and other clauses. Each getter returns a fixed literal, so the full SQL
 * equals the select clause, and the where, next and other parts are empty.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SYSTEM_JOBS_ALL implements IView {

    /**
     * C_5 labels a row first by C_QUEUE values 1 to 5. Any other value, NULL included, falls to
     * SIGN(C_JOB), which gives 'ORACLE' when positive, 'RUNPROC' when negative, and 'NOT A JOB'
     * when zero or NULL. For example, C_QUEUE 7 with C_JOB -12 gives SIGN -1 and yields 'RUNPROC'.
     */
    private static final String selectClause = "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.C_NAME C_1, a1.C_METHOD_CLASS C_2, a1.C_SHORT_NAME C_3, a1.C_JOB C_4, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_5 from \"Z#SYSTEM_JOBS\" a1";
    private static final String whereClause = "";
    private static final String nextClause = "";
    private static final String othersClause = "";
    private static final String SQL = "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.C_NAME C_1, a1.C_METHOD_CLASS C_2, a1.C_SHORT_NAME C_3, a1.C_JOB C_4, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_5 from \"Z#SYSTEM_JOBS\" a1";
    @Override
    public String getSql() {
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.C_NAME C_1, a1.C_METHOD_CLASS C_2, a1.C_SHORT_NAME C_3, a1.C_JOB C_4, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_5 from \"Z#SYSTEM_JOBS\" a1";
    }

    /**
     * Left empty because the statement contains no bind placeholders.
     */
    @Override
    public void setBindings(SQLQuery query) {
                
    }

    /**
     * Kept false to match the empty where clause returned below.
     */
    @Override
    public boolean isWhereClauseExists() {
        return false;
    }

    @Override
    public String getSelectClause() {
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, a1.C_NAME C_1, a1.C_METHOD_CLASS C_2, a1.C_SHORT_NAME C_3, a1.C_JOB C_4, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_5 from \"Z#SYSTEM_JOBS\" a1";
    }

    @Override
    public String getWhereClause() {
        return "";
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

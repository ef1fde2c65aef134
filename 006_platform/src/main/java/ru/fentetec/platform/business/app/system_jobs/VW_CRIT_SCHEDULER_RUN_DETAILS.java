/*
 * Read-only view over DBA_SCHEDULER_JOB_RUN_DETAILS listing scheduler job runs under class
 * SYSTEM_JOBS. Log id, log date, status, requested and actual start, run duration and additional
 * info are in C_1 to C_7, with the job name as U_1. Every row gets ID 0, so the ID column does not
 * tell runs apart. The SQL is fixed, with no clauses or bindings beyond the select.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SCHEDULER_RUN_DETAILS implements IView {
    private static final String selectClause = "select 0 ID, 'SYSTEM_JOBS' CLASS_ID, a1.LOG_ID C_1, a1.LOG_DATE C_2, a1.STATUS C_3, a1.REQ_START_DATE C_4, a1.ACTUAL_START_DATE C_5, a1.RUN_DURATION C_6, a1.ADDITIONAL_INFO C_7, a1.JOB_NAME U_1 from DBA_SCHEDULER_JOB_RUN_DETAILS a1";
    private static final String whereClause = "";
    private static final String nextClause = "";
    private static final String othersClause = "";
    private static final String SQL = "select 0 ID, 'SYSTEM_JOBS' CLASS_ID, a1.LOG_ID C_1, a1.LOG_DATE C_2, a1.STATUS C_3, a1.REQ_START_DATE C_4, a1.ACTUAL_START_DATE C_5, a1.RUN_DURATION C_6, a1.ADDITIONAL_INFO C_7, a1.JOB_NAME U_1 from DBA_SCHEDULER_JOB_RUN_DETAILS a1";

    @Override
    public String getSql() {
        return "select 0 ID, 'SYSTEM_JOBS' CLASS_ID, a1.LOG_ID C_1, a1.LOG_DATE C_2, a1.STATUS C_3, a1.REQ_START_DATE C_4, a1.ACTUAL_START_DATE C_5, a1.RUN_DURATION C_6, a1.ADDITIONAL_INFO C_7, a1.JOB_NAME U_1 from DBA_SCHEDULER_JOB_RUN_DETAILS a1";
    }

    /**
     * No bind parameters are needed, because the SQL has none.
     */
    @Override
    public void setBindings(SQLQuery query) {
    }

    /**
     * Consistent with the empty where clause returned below.
     */
    @Override
    public boolean isWhereClauseExists() {
        return false;
    }

    /**
     * Same text as getSql, since there are no further clauses.
     */
    @Override
    public String getSelectClause() {
        return "select 0 ID, 'SYSTEM_JOBS' CLASS_ID, a1.LOG_ID C_1, a1.LOG_DATE C_2, a1.STATUS C_3, a1.REQ_START_DATE C_4, a1.ACTUAL_START_DATE C_5, a1.RUN_DURATION C_6, a1.ADDITIONAL_INFO C_7, a1.JOB_NAME U_1 from DBA_SCHEDULER_JOB_RUN_DETAILS a1";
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

    /**
     * Rows are read through the DEFAULT class DAO.
     */
    @Override
    public String getClassDaoName() {
        return "DEFAULT";
    }
}

/*
 * Read-only view over DBA_SCHEDULER_JOB_CLASSES, giving one row per scheduler job class under
 * class SYSTEM_JOBS. The class name is in C_1; consumer group, service, logging level, log history
 * and comments are in C_2 to C_6. The row ID is UTILS.HASH_VALUE of the class name, so it is
 * computed from the name rather than stored. The query is fixed text with no where, next or other
 * clauses and no bind parameters.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SCHEDULER_JOB_CLASSES implements IView {
    private static final String selectClause = "select UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) ID, 'SYSTEM_JOBS' CLASS_ID, a1.JOB_CLASS_NAME C_1, a1.RESOURCE_CONSUMER_GROUP C_2, a1.SERVICE C_3, a1.LOGGING_LEVEL C_4, a1.LOG_HISTORY C_5, a1.COMMENTS C_6 from DBA_SCHEDULER_JOB_CLASSES a1";
    private static final String whereClause = "";
    private static final String nextClause = "";
    private static final String othersClause = "";
    private static final String SQL = "select UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) ID, 'SYSTEM_JOBS' CLASS_ID, a1.JOB_CLASS_NAME C_1, a1.RESOURCE_CONSUMER_GROUP C_2, a1.SERVICE C_3, a1.LOGGING_LEVEL C_4, a1.LOG_HISTORY C_5, a1.COMMENTS C_6 from DBA_SCHEDULER_JOB_CLASSES a1";

    @Override
    public String getSql() {
        return "select UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) ID, 'SYSTEM_JOBS' CLASS_ID, a1.JOB_CLASS_NAME C_1, a1.RESOURCE_CONSUMER_GROUP C_2, a1.SERVICE C_3, a1.LOGGING_LEVEL C_4, a1.LOG_HISTORY C_5, a1.COMMENTS C_6 from DBA_SCHEDULER_JOB_CLASSES a1";
    }

    /**
     * Nothing to bind, since the SQL contains no parameters.
     */
    @Override
    public void setBindings(SQLQuery query) {
    }

    /**
     * False matches the empty where clause returned below.
     */
    @Override
    public boolean isWhereClauseExists() {
        return false;
    }

    /**
     * Same text as getSql, because there are no further clauses to append.
     */
    @Override
    public String getSelectClause() {
        return "select UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) ID, 'SYSTEM_JOBS' CLASS_ID, a1.JOB_CLASS_NAME C_1, a1.RESOURCE_CONSUMER_GROUP C_2, a1.SERVICE C_3, a1.LOGGING_LEVEL C_4, a1.LOG_HISTORY C_5, a1.COMMENTS C_6 from DBA_SCHEDULER_JOB_CLASSES a1";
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

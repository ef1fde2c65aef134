/*
 * Builds a job-monitoring query over the "Z#SYSTEM_JOBS" rows that have a non-NULL C_JOB. It
 * derives a status text (C_1), a marker (C_13) and a queue label (C_18) from the row's codes,
 * alongside its raw timing, node, interval and info columns. All text is fixed and has no bind
 * parameters. Because getSql equals getSelectClause followed by getWhereClause, the two must stay
 * in step.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_SYSTEM_JOBS_QUEUE implements IView {

    /**
     * For C_QUEUE 3, C_1 follows C_JOB_STATE. State 0 with COALESCE(C_FAILURES,0) equal to 0 gives
     * 'Блокировано' when C_EXECUTE is '1' and 'Работает' otherwise, while state 0 with any
     * failures gives 'Ошибка выполнения'. States 1 to 3 give 'Активно', 4 gives 'Блокировано' and
     * 6 gives 'Остановлено'. Any other state, NULL included, has no ELSE and leaves C_1 NULL. For
     * example, state 0 with failures NULL and execute '0' yields 'Работает'.
     */
    private static final String selectClause = "select A1.Id ID, a1.CLASS_ID CLASS_ID, case a1.C_QUEUE when 3 then case a1.C_JOB_STATE when 0 then case when COALESCE(a1.C_FAILURES,0) = 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else 'Работает' end else 'Ошибка выполнения' end when 1 then 'Активно' when 2 then 'Активно' when 3 then 'Активно' when 4 then 'Блокировано' when 6 then 'Остановлено' end else case a1.C_FAILURES when 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else case a1.C_JOB when 0 then 'Остановлено' else case when a1.C_START_TIME is NULL then 'Работает' else case when a1.C_STOP_TIME is NULL then 'Активно' else 'Работает' end end end end else case INSTR(COALESCE(a1.C_INFO,'0'),'APP-DOCUM_RC.HASH_LIB') when 0 then 'Ошибка выполнения' else 'Ошибка ключевания' end end end C_1, a1.C_JOB C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4, a1.C_NAME C_5, a1.C_SUBMIT_TIME C_6, a1.C_EXECUTE C_7, a1.C_FIRST_TIME C_8, a1.C_START_TIME C_9, a1.C_STOP_TIME C_10, a1.C_TOTAL C_11, a1.C_INFO C_12, case a1.C_QUEUE when 4 then '{***}' when 5 then '{***}' else '{...}' end C_13, a1.C_SRV C_14, a1.C_INTERVAL C_15, a1.C_NODE C_16, a1.C_ACTIVE_TIME C_17, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_18, a1.ID U_1 from \"Z#SYSTEM_JOBS\" a1 ";
    /**
     * Because this filter drops NULL C_JOB rows, C_18 reads 'NOT A JOB' only when C_JOB is 0 and
     * C_QUEUE lies outside 1 to 5.
     */
    private static final String whereClause = "where a1.C_JOB is not NULL";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * For any other C_QUEUE, NULL included, C_1 tests C_FAILURES without COALESCE, so a NULL count
     * takes the error branch. With zero failures the checks run in order: C_EXECUTE '1' gives
     * 'Блокировано', C_JOB 0 gives 'Остановлено', a NULL C_START_TIME gives 'Работает', a NULL
     * C_STOP_TIME gives 'Активно', and otherwise 'Работает'. With failures, INSTR searches C_INFO
     * (read as '0' when NULL) for 'APP-DOCUM_RC.HASH_LIB': position 0 gives 'Ошибка выполнения'
     * and any other 'Ошибка ключевания'. For example, queue 2, failures 0, execute '0', job 15,
     * start set and stop NULL yields 'Активно'.
     */
    private static final String SQL = "select A1.Id ID, a1.CLASS_ID CLASS_ID, case a1.C_QUEUE when 3 then case a1.C_JOB_STATE when 0 then case when COALESCE(a1.C_FAILURES,0) = 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else 'Работает' end else 'Ошибка выполнения' end when 1 then 'Активно' when 2 then 'Активно' when 3 then 'Активно' when 4 then 'Блокировано' when 6 then 'Остановлено' end else case a1.C_FAILURES when 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else case a1.C_JOB when 0 then 'Остановлено' else case when a1.C_START_TIME is NULL then 'Работает' else case when a1.C_STOP_TIME is NULL then 'Активно' else 'Работает' end end end end else case INSTR(COALESCE(a1.C_INFO,'0'),'APP-DOCUM_RC.HASH_LIB') when 0 then 'Ошибка выполнения' else 'Ошибка ключевания' end end end C_1, a1.C_JOB C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4, a1.C_NAME C_5, a1.C_SUBMIT_TIME C_6, a1.C_EXECUTE C_7, a1.C_FIRST_TIME C_8, a1.C_START_TIME C_9, a1.C_STOP_TIME C_10, a1.C_TOTAL C_11, a1.C_INFO C_12, case a1.C_QUEUE when 4 then '{***}' when 5 then '{***}' else '{...}' end C_13, a1.C_SRV C_14, a1.C_INTERVAL C_15, a1.C_NODE C_16, a1.C_ACTIVE_TIME C_17, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_18, a1.ID U_1 from \"Z#SYSTEM_JOBS\" a1 where a1.C_JOB is not NULL";
    @Override
    public String getSql() {
        // C_13 is '{***}' for C_QUEUE 4 or 5 and '{...}' for any other value, NULL included. U_1
        // repeats the row id after the computed columns.
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, case a1.C_QUEUE when 3 then case a1.C_JOB_STATE when 0 then case when COALESCE(a1.C_FAILURES,0) = 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else 'Работает' end else 'Ошибка выполнения' end when 1 then 'Активно' when 2 then 'Активно' when 3 then 'Активно' when 4 then 'Блокировано' when 6 then 'Остановлено' end else case a1.C_FAILURES when 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else case a1.C_JOB when 0 then 'Остановлено' else case when a1.C_START_TIME is NULL then 'Работает' else case when a1.C_STOP_TIME is NULL then 'Активно' else 'Работает' end end end end else case INSTR(COALESCE(a1.C_INFO,'0'),'APP-DOCUM_RC.HASH_LIB') when 0 then 'Ошибка выполнения' else 'Ошибка ключевания' end end end C_1, a1.C_JOB C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4, a1.C_NAME C_5, a1.C_SUBMIT_TIME C_6, a1.C_EXECUTE C_7, a1.C_FIRST_TIME C_8, a1.C_START_TIME C_9, a1.C_STOP_TIME C_10, a1.C_TOTAL C_11, a1.C_INFO C_12, case a1.C_QUEUE when 4 then '{***}' when 5 then '{***}' else '{...}' end C_13, a1.C_SRV C_14, a1.C_INTERVAL C_15, a1.C_NODE C_16, a1.C_ACTIVE_TIME C_17, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_18, a1.ID U_1 from \"Z#SYSTEM_JOBS\" a1 where a1.C_JOB is not NULL";
    }

    /**
     * Empty because the statement has no bind placeholders.
     */
    @Override
    public void setBindings(SQLQuery query) {
                
    }

    @Override
    public boolean isWhereClauseExists() {
        return true;
    }

    @Override
    public String getSelectClause() {
        return "select A1.Id ID, a1.CLASS_ID CLASS_ID, case a1.C_QUEUE when 3 then case a1.C_JOB_STATE when 0 then case when COALESCE(a1.C_FAILURES,0) = 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else 'Работает' end else 'Ошибка выполнения' end when 1 then 'Активно' when 2 then 'Активно' when 3 then 'Активно' when 4 then 'Блокировано' when 6 then 'Остановлено' end else case a1.C_FAILURES when 0 then case a1.C_EXECUTE when '1' then 'Блокировано' else case a1.C_JOB when 0 then 'Остановлено' else case when a1.C_START_TIME is NULL then 'Работает' else case when a1.C_STOP_TIME is NULL then 'Активно' else 'Работает' end end end end else case INSTR(COALESCE(a1.C_INFO,'0'),'APP-DOCUM_RC.HASH_LIB') when 0 then 'Ошибка выполнения' else 'Ошибка ключевания' end end end C_1, a1.C_JOB C_2, a1.C_METHOD_CLASS C_3, a1.C_SHORT_NAME C_4, a1.C_NAME C_5, a1.C_SUBMIT_TIME C_6, a1.C_EXECUTE C_7, a1.C_FIRST_TIME C_8, a1.C_START_TIME C_9, a1.C_STOP_TIME C_10, a1.C_TOTAL C_11, a1.C_INFO C_12, case a1.C_QUEUE when 4 then '{***}' when 5 then '{***}' else '{...}' end C_13, a1.C_SRV C_14, a1.C_INTERVAL C_15, a1.C_NODE C_16, a1.C_ACTIVE_TIME C_17, case a1.C_QUEUE when 1 then 'ORACLE' when 2 then 'RUNPROC' when 3 then '2MCA' when 4 then 'SCHEDULER' when 5 then 'DBMS SCHEDULER' else case SIGN(a1.C_JOB) when 1 then 'ORACLE' when (-1) then 'RUNPROC' else 'NOT A JOB' end end C_18, a1.ID U_1 from \"Z#SYSTEM_JOBS\" a1 ";
    }

    @Override
    public String getWhereClause() {
        return "where a1.C_JOB is not NULL";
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

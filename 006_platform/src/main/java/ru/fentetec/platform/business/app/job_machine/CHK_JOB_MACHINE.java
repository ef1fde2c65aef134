/*
 * Finds job machines whose last time is older than their ping interval plus ping timeout, and
 * cleans up after each one: it closes sessions for the machine's host, marks that host's running
 * jobs as failed or due for a retry, and deletes the machine row. A second pass applies the same
 * failure update to running queue-3 jobs that started before the start time of the machine on the
 * same host. Both passes reuse one SystemJobs reference and row holder classes that map query
 * columns by position. A start log entry is written first, and the cache commit and finish log
 * entry run only after both passes.
 */
package ru.fentetec.platform.business.app.job_machine;

import ru.fentetec.platform.business.orm.JobMachine;
import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.ScrollableResults;

/**
 * Package keyed by class id JOB_MACHINE. ZERO serves both as the default for null ping values and
 * as the job state that allows another try.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class CHK_JOB_MACHINE extends BusinessPackage implements IdentifierSelectingPackage {

    /**
     * Chooses the working class the same way EXECUTE does. A null, SQL-null or "$$$"-prefixed
     * P_CLASS falls back to the machine's own class id, and any other value is taken as given.
     */
    @Redirect(proc = "CHK_JOB_MACHINE_VALIDATE")
    public void CHK_JOB_MACHINE_VALIDATE(JobMachine.Ref jobMachine, Varchar2 P_CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Number P_PING_INTERVAL, Number P_PING_TIMEOUT) {
        JobMachine.Ref REF_JOB_MACHINE = new JobMachine.Ref(jobMachine);
        Varchar2 V_CLASS;
        if (P_CLASS == null || P_CLASS.isNull_booleanValue()) {
            V_CLASS = new Varchar2 (REF_JOB_MACHINE.getClassId());
        } else if (P_CLASS.like("$$$%").booleanValue()) {
            V_CLASS = new Varchar2 (REF_JOB_MACHINE.getClassId());
        } else V_CLASS = new Varchar2 (P_CLASS);
    }

    /**
     * jobMachine selects one machine, and when its id is null or zero every stale machine is
     * checked. Missing ping values count as zero, so any machine whose last time is before now
     * then qualifies.
     */
    @Redirect(proc = "CHK_JOB_MACHINE_EXECUTE")
    public void CHK_JOB_MACHINE_EXECUTE(JobMachine.Ref jobMachine, Varchar2 P_CLASS, Number P_PING_INTERVAL, Number P_PING_TIMEOUT) {
        JobMachine.Ref REF_JOB_MACHINE = new JobMachine.Ref(jobMachine);
        Varchar2 V_CLASS;
        if (P_CLASS == null || P_CLASS.isNull_booleanValue()) {
            V_CLASS = new Varchar2 (REF_JOB_MACHINE.getClassId());
        } else if (P_CLASS.like("$$$%").booleanValue()) {
            V_CLASS = new Varchar2 (REF_JOB_MACHINE.getClassId());
        } else V_CLASS = new Varchar2 (P_CLASS);
        // Id and class id are joined as id.classid to label both the start and finish log entries
        // of kind L.
        final Varchar2 STR_ID = new Varchar2((Object) REF_JOB_MACHINE.getId());
        final Varchar2 STR_CID = new Varchar2(REF_JOB_MACHINE.getClassId());
        // A null machine reference is not locked. Otherwise the row is locked without waiting, so
        // a concurrent holder makes this call raise an error before any cleanup starts.
        if (!REF_JOB_MACHINE.isNull_booleanValue()) {
            REF_JOB_MACHINE.lock$(LockMode.UPGRADE_NOWAIT);
        }
        write_log_start(new Varchar2("L"), STR_ID.concat (".").concat(STR_CID), new Number());
        // REF_JOB is re-pointed at each job by setId before its fields are written.
        // REF_JOB_MACHINE1 likewise points at each stale machine just before deletion.
        SystemJobs.Ref REF_JOB = new SystemJobs.Ref();
        JobMachine.Ref REF_JOB_MACHINE1 = new JobMachine.Ref();
        Date V_PERIOD = new Date();
        Number PING_INTERVAL = new Number();
        Number PING_TIMEOUT = new Number();
        // Example: an interval of 60 and a timeout of 30 give 90/86400 of a day, so V_PERIOD is 90
        // seconds before now. If both are null, V_PERIOD equals now.
        PING_INTERVAL.assign(standard.nvl(P_PING_INTERVAL, ZERO));
        PING_TIMEOUT.assign(standard.nvl(P_PING_TIMEOUT, ZERO));
        // intervals are in seconds, dates are counted in days
        V_PERIOD.assign(standard.sysdate().subtract(((PING_INTERVAL.add(PING_TIMEOUT)).divide(new Number(86400L)))));
        // One holder is reused for every fetched machine, and load overwrites its fields in
        // select-list order.
        JobMachineRow tmp$row = new JobMachineRow(this);
        {
            // Selects machines whose last time is before V_PERIOD, limited to the given machine
            // when its id is non-zero, and locks them NOWAIT. A lock conflict raised while opening
            // or fetching from this cursor is outside the per-machine handler and leaves the
            // method.
            ScrollableResults tmp$cursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID as ID, a1.C_HOST as HOST, a1.C_LAST_TIME as NEXT_TIME\nfrom \"Z#JOB_MACHINE\" a1\nwhere a1.C_LAST_TIME < :plp$1$1 and (COALESCE(:plp$1$2,0) = 0 or :plp$1$2 = a1.ID)\nfor /*__NO_KEY__*/ update of /*LOCK+*/ a1.ID /*LOCK-*/ nowait")
                    .addSynchronizedEntityClasses(JobMachine.Ref.get$$EntityClasses())
                    
                    .setTime("plp$1$1", V_PERIOD.getValue())
                    .setBigDecimal("plp$1$2", REF_JOB_MACHINE.getId().getValue()));
            try {
                while (tmp$cursor.next()) {
                    tmp$row.load(tmp$cursor.get());
                    try {
                        {
                            // The dynamic cursor is closed in finally, and only if it is still
                            // open, so a parse or execute error still releases it.
                            dbms_sql tmp$cursor1 = Context.getPackage(dbms_sql.class);
                            Number tmp$id2 = tmp$cursor1.open_cursor();
                            try {
                                // The host is bound by name to the single placeholder.
                                tmp$cursor1.parse(tmp$id2, new Varchar2("begin SESSION_SERVICE.CLOSE_SESSIONS(:tmp_jmhost); end;"), dbms_sql.NATIVE);
                                tmp$cursor1.bind_variable(tmp$id2, new Varchar2("tmp_jmhost"), tmp$row.HOST);
                                tmp$cursor1.execute(tmp$id2);
                            } finally {
                                if (tmp$cursor1.is_open(tmp$id2).booleanValue()) {
                                    tmp$cursor1.close_cursor(tmp$id2);
                                }
                            }
                        }
                        SystemJobRow tmp$row1 = new SystemJobRow(this);
                        {
                            // Running jobs (state 1, execute '0') on the stale host are locked
                            // NOWAIT. A conflict when opening this cursor falls to the per-machine
                            // handler, which skips the machine without deleting it.
                            ScrollableResults tmp$cursor2 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID as ID, a1.C_SHORT_NAME as SHORT_NAME, a1.C_STOP_TIME as STOP_TIME, a1.C_START_TIME as START_TIME, a1.C_FIRST_TIME as FIRST_TIME, a1.C_FAILURES as FAILURES, a1.C_EXECUTE as EXECUTE, a1.C_JOB_STATE as JOB_STATE, a1.C_REPEAT_ERROR as REPEAT_ERROR, a1.C_INFO as INFO, a1.C_HOST as HOST\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.C_HOST = :plp$2$1 and a1.C_JOB_STATE = 1 and a1.C_EXECUTE = '0'\nfor /*__NO_KEY__*/ update of /*LOCK+*/ a1.ID /*LOCK-*/ nowait")
                                    .addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
                                    
                                    .setString("plp$2$1", tmp$row.HOST.getValue()));
                            try {
                                while (tmp$cursor2.next()) {
                                    tmp$row1.load(tmp$cursor2.get());
                                    try {
                                        REF_JOB.setId(tmp$row1.ID);
                                        REF_JOB.setStopTime(standard.sysdate());
                                        REF_JOB.setFailures(tmp$row1.FAILURES.add(new Number(1L)));
                                        // The comparison uses the count read from the row, before
                                        // the increment. With REPEAT_ERROR 3, a job read with
                                        // FAILURES 3 gets 4 failures and state 0 for another try,
                                        // while one read with 4 gets 5, is marked executed and set
                                        // to state 4.
                                        if ((tmp$row1.FAILURES).gt(tmp$row1.REPEAT_ERROR).booleanValue()) {
                                            REF_JOB.setExecute(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                                            REF_JOB.setJobState(new Number(4L));
                                        } else {
                                            REF_JOB.setJobState(ZERO);
                                        }
                                        // The next first time is pushed back by failures/2880 of a
                                        // day, which is 30 seconds per failure: 4 failures give 2
                                        // minutes from now.
                                        REF_JOB.setFirstTime(standard.sysdate().add((REF_JOB.getFailures().divide(new Number(2880L)))));
                                        // Appends to the existing info a line of the form "[host]
                                        // failures. stop time ." followed by a fixed Russian
                                        // message and a newline.
                                        REF_JOB.setInfo(tmp$row1.INFO.concat(new Varchar2("[")).concat(tmp$row1.HOST)
                                                .concat(new Varchar2 ("] ")).concat(REF_JOB.getFailures().toVarchar2())
                                                .concat(new Varchar2 (". ")).concat(standard.to_char(REF_JOB.getStopTime()))
                                                .concat(new Varchar2(" ."))
                                                .concat(new Varchar2("Задание не завершилось из-за отключения СП"))
                                                .concat(rtl.nl$));
                                    } catch (CoreRuntimeException $ex) {
                                        Context.pushException($ex);
                                        try {
                                            // resource_busy, matched by class or by error code,
                                            // skips only this job. Any other error is rethrown to
                                            // the per-machine handler.
                                            if ($ex instanceof ru.fentetec.platform.core.packages.rtl.resource_busy || $ex.equalsByCode(new ru.fentetec.platform.core.packages.rtl.resource_busy())) {
                                            } else throw $ex;
                                        } finally {
                                            Context.popException($ex);
                                        }
                                    }
                                }
                            } finally {
                                // Closing and nulling the inner cursor in finally releases it
                                // whether the loop ends normally or through a rethrown error.
                                if (tmp$cursor2 != null) {
                                    tmp$cursor2.close();
                                    tmp$cursor2 = null;
                                }
                            }
                        }
                        // The machine row is deleted only after its sessions are closed and all
                        // its jobs are processed. An error earlier in this block leaves the row in
                        // place.
                        REF_JOB_MACHINE1.setId(tmp$row.ID);
                        REF_JOB_MACHINE1.delete();
                    } catch (CoreRuntimeException $ex) {
                        // any error for this machine is swallowed and the next one is processed
                        Context.pushException($ex);
                        try {
                             
                        } finally {
                            Context.popException($ex);
                        }
                    }
                }
            } finally {
                if (tmp$cursor != null) {
                    tmp$cursor.close();
                    tmp$cursor = null;
                }
            }
        }
        // This second pass is not limited by jobMachine and joins machines to jobs by host. Its
        // rows are not locked; resource_busy skips a job, and any other error propagates out of
        // the method after the cursor is closed.
        JobRow tmp$row2 = new JobRow(this);
        {
            ScrollableResults tmp$cursor3 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID as ID, b1.ID as JOB_ID, b1.C_FAILURES as JOB_FAILURES, b1.C_REPEAT_ERROR as JOB_REPEAT_ERROR, b1.C_HOST as JOB_HOST, b1.C_INFO as JOB_INFO\nfrom \"Z#SYSTEM_JOBS\" b1, \"Z#JOB_MACHINE\" a1\nwhere a1.C_HOST = b1.C_HOST and b1.C_JOB_STATE = 1 and b1.C_QUEUE = 3 and b1.C_EXECUTE = '0' and b1.C_START_TIME < a1.C_START_TIME")
                    .addSynchronizedEntityClasses(JobMachine.Ref.get$$EntityClasses())
                    .addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()));
            try {
                while (tmp$cursor3.next()) {
                    tmp$row2.load(tmp$cursor3.get());
                    try {
                        REF_JOB.setId(tmp$row2.JOB_ID);
                        REF_JOB.setStopTime(standard.sysdate());
                        REF_JOB.setFailures(tmp$row2.JOB_FAILURES.add(new Number(1L)));
                        if ((tmp$row2.JOB_FAILURES).gt(tmp$row2.JOB_REPEAT_ERROR).booleanValue()) {
                            REF_JOB.setExecute(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                            REF_JOB.setJobState(new Number(4L));
                        } else {
                            REF_JOB.setJobState(ZERO);
                        }
                        REF_JOB.setFirstTime(standard.sysdate().add((REF_JOB.getFailures().divide(new Number(2880L)))));
                        REF_JOB.setInfo(tmp$row2.JOB_INFO.concat(new Varchar2("[")).concat(tmp$row2.JOB_HOST)
                                .concat(new Varchar2 ("] ")).concat(REF_JOB.getFailures().toVarchar2())
                                .concat(new Varchar2 (". ")).concat(standard.to_char(REF_JOB.getStopTime()))
                                .concat(new Varchar2(" ."))
                                .concat(new Varchar2("Задание не завершилось из-за отключения СП"))
                                .concat(rtl.nl$));
                    } catch (CoreRuntimeException $ex) {
                        Context.pushException($ex);
                        try {
                            if ($ex instanceof ru.fentetec.platform.core.packages.rtl.resource_busy || $ex.equalsByCode(new ru.fentetec.platform.core.packages.rtl.resource_busy())) {
                            } else throw $ex;
                        } finally {
                            Context.popException($ex);
                        }
                    }
                }
            } finally {
                if (tmp$cursor3 != null) {
                    tmp$cursor3.close();
                    tmp$cursor3 = null;
                }
            }
        }
        // Reached only when both passes finish without an uncaught error, so a failure skips both
        // the commit and the finish log entry.
        Context.getPackage(cache_mgr.class).cache_commit();
        write_log_finish(new Varchar2("L"), STR_ID.concat (".").concat(STR_CID), new Number());
    }

    public void initialize() {
        
        initializeConditionSelectedFields();
    }
    
    public void initializeConditionSelectedFields() {
        
    }

    /**
     * Shared by the nvl defaults and by setJobState for the retry case.
     */
    final static Number ZERO = new Number(0L);

    /**
     * Fixed class id of the package, separate from the per-call class resolved from P_CLASS.
     */
    public String getClassId() {
        return "JOB_MACHINE";
    }

    public String getShortName() {
        return "CHK_JOB_MACHINE";
    }

}

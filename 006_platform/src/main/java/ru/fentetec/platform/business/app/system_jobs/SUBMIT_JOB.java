/*
 * Prepares and submits a system job to one of several execution queues: Oracle, scheduler, DBMS
 * scheduler, RUNPROC or 2MCA. SUBMIT_JOB_VALIDATE supports an edit form. With "DEFAULT" it loads
 * the job's stored settings into its in-out parameters, refuses jobs that cannot run or are
 * already queued, and derives checkbox fields from the flags and the queue. With "VALIDATE" it
 * re-derives the queue and flags after one field changes. SUBMIT_JOB_EXECUTE and its overloads
 * lock the job, save the edits, skip jobs already queued or running, submit through JOB_LIB, and
 * reset the job's counters. The checkbox state lives in public instance fields, so VALIDATE reads
 * whatever DEFAULT and SET_CHECKS last left there.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.runproc_pkg;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class SUBMIT_JOB extends BusinessPackage {

    public void initialize() {
    }

    /**
     * Matches the class id named in the OBJECT_NOT_FOUND error raised by both entry methods when
     * neither a reference nor a class is supplied.
     */
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    public String getShortName() {
        return "SUBMIT_JOB";
    }

    /**
     * Bit 1 of the job flags. V_FINISH and V_HIDE below mirror bits 2 and 4. DEFAULT decodes them
     * from the flags, and VALIDATE encodes them back.
     */
    public final ru.fentetec.platform.core.runtime.type.Boolean V_START = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_FINISH = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_HIDE = new ru.fentetec.platform.core.runtime.type.Boolean();
    /**
     * One of five queue checkboxes. SET_CHECKS clears them all and then sets at most one to match
     * a queue number.
     */
    public final ru.fentetec.platform.core.runtime.type.Boolean V_ORACLE = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_RUNPROC = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_2MCA = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_SCHED = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_DBMS_SCHED = new ru.fentetec.platform.core.runtime.type.Boolean();
    /**
     * Read only in VALIDATE when the changed field ends in V_ID_CLASS_JOB. Its id is matched
     * against a hash of scheduler job class names.
     */
    public final SystemJobs.Ref V_ID_CLASS_JOB = new SystemJobs.Ref();
    /**
     * Receives the refusal text from JOB_LIB.CAN_RUN. When CAN_RUN leaves it null, nvl substitutes
     * a fixed fallback message.
     */
    final Varchar2 MSG = new Varchar2(2000);

    /**
     * Sets exactly one of the queue flags according to the given queue.
     */
    @Redirect(proc = "SET_CHECKS")
    void SET_CHECKS(ru.fentetec.platform.core.runtime.type.Number P_QUEUE) {
        // Copies the queue into a Number(38,0) working value, so the comparisons below do not
        // touch the caller's parameter.
        final ru.fentetec.platform.core.runtime.type.Number V_QUEUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_QUEUE);
        // All five flags are reset first, so a previous selection cannot survive. A queue matching
        // none of the five constants, including null, leaves every flag false.
        this.V_ORACLE.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        this.V_RUNPROC.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        this.V_2MCA.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        this.V_SCHED.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        this.V_DBMS_SCHED.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        // The branches are checked in order and only the first matching constant sets its flag.
        if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE).booleanValue()) {
            this.V_ORACLE.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        } else if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_RUNPROC).booleanValue()) {
            this.V_RUNPROC.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        } else if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
            this.V_2MCA.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        } else if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_SCHEDULER).booleanValue()) {
            this.V_SCHED.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        } else if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER).booleanValue()) {
            this.V_DBMS_SCHED.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }
    }

    /**
     * Serves the job edit form in two modes, chosen by P_MESSAGE. Scalar parameters act as in-out
     * values: they are copied to local Number(38,0) working values, adjusted, and written back at
     * the end whatever P_MESSAGE was. With any other P_MESSAGE, the values go back unchanged.
     */
    @Redirect(proc = "SUBMIT_JOB_VALIDATE")
    public void SUBMIT_JOB_VALIDATE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS) {
        // Works on a copy of the reference so the caller's THIS is not modified.
        final SystemJobs.Ref THIS$ = new SystemJobs.Ref(THIS);
        final Varchar2 PLP$CLASS$;
        // An explicit class wins unless it starts with "$$$", in which case the object's own class
        // id is used. Example: "$$$X" on a job of class SYSTEM_JOBS resolves to SYSTEM_JOBS.
        if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
            PLP$CLASS$ = PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(THIS$.getClassId()) : new Varchar2(PLP$CLASS);
        } else {
            // With no class given, a null reference with no class id is reported through
            // message.err as OBJECT_NOT_FOUND before the class id is read.
            if (THIS$.isNull_booleanValue() && THIS$.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            PLP$CLASS$ = new Varchar2(THIS$.getClassId());
        }
        // These locals are written back to P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, P_QUEUE and
        // P_REPEAT_ERROR at the end, so callers see the adjusted values.
        final ru.fentetec.platform.core.runtime.type.Number V_NODE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
        final ru.fentetec.platform.core.runtime.type.Number V_FLAGS = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_FLAGS);
        final ru.fentetec.platform.core.runtime.type.Number V_SRV = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_SRV);
        final ru.fentetec.platform.core.runtime.type.Number V_ACTIVE_TIME = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_ACTIVE_TIME);
        final ru.fentetec.platform.core.runtime.type.Number V_QUEUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_QUEUE);
        final ru.fentetec.platform.core.runtime.type.Number V_REPEAT_ERROR = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_REPEAT_ERROR);
        // In DEFAULT mode the stored job values overwrite whatever the caller passed, so the form
        // always starts from the saved state.
        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            P$NAME.assign(THIS$.getName());
            P$FIRST_TIME.assign(THIS$.getFirstTime());
            P$EXECUTE.assign(THIS$.getExecute());
            P$CODE.assign(THIS$.getCode());
            V_NODE.assign(THIS$.getNode());
            V_FLAGS.assign(THIS$.getFlags());
            V_SRV.assign(THIS$.getSrv());
            V_ACTIVE_TIME.assign(THIS$.getActiveTime());
            V_QUEUE.assign(THIS$.getQueue());
            V_REPEAT_ERROR.assign(THIS$.getRepeatError());
            P_JOB_CLASS.assign(THIS$.getJobClass());
        }
        // The refusal checks run only after loading, so the "already queued" message can include
        // the stored name.
        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            // CAN_RUN fills MSG with its reason. The error raised through app_error is then
            // rethrown as the context exception, which aborts the form load.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(Context.getPackage(JOB_LIB.class).CAN_RUN(THIS$, MSG)).booleanValue()) {
                Context.getPackage(message.class).app_error(NUMBER_ERROR_UNIT, standard.nvl(MSG, new Varchar2("Запрещен запуск заданий!")));
                throw Context.getException();
            }
            // A non-null, non-zero stored job number means the job is already queued. Here that is
            // an error, whereas EXECUTE only prints a message and returns.
            if (!standard.nvl(THIS$.getJob(), ZERO).eq(ZERO).booleanValue()) {
                Context.getPackage(message.class).app_error(NUMBER_ERROR_UNIT, JOB_PREFIX.concat(P$NAME).concat(new Varchar2("\" уже поставлено в очередь...")));
                throw Context.getException();
            }
            // A missing first run time defaults to the current database time.
            P$FIRST_TIME.assign(standard.nvl(P$FIRST_TIME, standard.sysdate()));
            // The interval always comes from the stored object, never from the caller's value.
            P$INTERVAL.assign(THIS$.getInterval());
            // A queue outside 1..QUEUE_MAXVALUE is replaced by JOB_LIB's default queue.
            if (!V_QUEUE.gt(ZERO).booleanValue() || !V_QUEUE.le(Context.getPackage(JOB_LIB.class).QUEUE_MAXVALUE).booleanValue()) {
                V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
            }
            // A 2MCA queue is shown as the Oracle queue. SET_CHECKS at the end of this branch
            // re-derives the same checkbox state from the substituted queue number.
            if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
                this.V_2MCA.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                this.V_ORACLE.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE);
            }
            // The form starts with P$CLEAR null and P$EXECUTE false, whatever was loaded into
            // P$EXECUTE above.
            P$CLEAR.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
            P$EXECUTE.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            if (P_JOB_CLASS.isNull_booleanValue()) {
                P_JOB_CLASS.assign(new Varchar2("DEFAULT_JOB_CLASS"));
            }
            {
                // A null flag value counts as zero. Bits 1, 2 and 4 become the start, finish and
                // hide checkboxes. Example: flags 5 sets V_START and V_HIDE and clears V_FINISH.
                V_FLAGS.assign(standard.nvl(V_FLAGS, ZERO));
                this.V_START.assign(standard.bitand(V_FLAGS, ONE).gt(ZERO));
                this.V_FINISH.assign(standard.bitand(V_FLAGS, new ru.fentetec.platform.core.runtime.type.Number(2L)).gt(ZERO));
                this.V_HIDE.assign(standard.bitand(V_FLAGS, new ru.fentetec.platform.core.runtime.type.Number(4L)).gt(ZERO));
            }
            // Publishes, as one comma-separated string, the field names that the VALIDATE branch
            // compares P_INFO against.
            P_INFO.assign(new Varchar2("P_QUEUE," + "%VAR%.V_START," + "%VAR%.V_FINISH," + "%VAR%.V_ORACLE," + "%VAR%.V_RUNPROC," + "%VAR%.V_2MCA," + "%VAR%.V_SCHED," + "%VAR%.V_DBMS_SCHED"));
            // The server value is reset to -1 whenever the form is loaded.
            V_SRV.assign(ru.fentetec.platform.core.runtime.type.Number.minus(ONE));
            // V_REPEAT_ERROR already holds the stored value. Only when that is null does it fall
            // back to the JOBS_MAX_FAILURES setting, and then to 10.
            V_REPEAT_ERROR.assign(standard.nvl(V_REPEAT_ERROR, standard.nvl(Context.getPackage(stdio.class).num_set(new Varchar2("JOBS_MAX_FAILURES")), new ru.fentetec.platform.core.runtime.type.Number(10L))));
            // Aligns the five queue checkboxes with the final queue number.
            SET_CHECKS(V_QUEUE);
        } else if (P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue()) {
            // P_INFO names the single field that changed. The first matching branch handles it,
            // and the flag rebuild and queue sync below run after any branch, or after none.
            if (P_INFO.like(new Varchar2("%V_ID_CLASS_JOB")).booleanValue()) {
                ScrollableResults select1 = null;
                try {
                    // Resolves the class name whose UTILS.HASH_VALUE equals the selected id. A
                    // fetch size of 2 is enough to detect a second row, and exactly one row is
                    // required: no_data_found or too_many_rows is thrown otherwise.
                    select1 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("" + "select  a1.JOB_CLASS_NAME v$1\n" + "from ALL_SCHEDULER_JOB_CLASSES a1\n" + "where UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) = :plp$1$1").setBigDecimal("plp$1$1", V_ID_CLASS_JOB.getId().getValue()).setFetchSize(2));
                    if (!select1.next()) {
                        throw new rtl.no_data_found();
                    }
                    P_JOB_CLASS.assign((String) select1.get()[0]);
                    if (select1.next()) {
                        throw new rtl.too_many_rows();
                    }
                } finally {
                    // The cursor is closed on every path, including when the row checks throw.
                    if (select1 != null) {
                        select1.close();
                        select1 = null;
                    }
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_ORACLE")).booleanValue()) {
                // Ticking a queue checkbox selects its queue, while unticking falls back to the
                // default queue. The SET_CHECKS call below then clears the other boxes.
                if (this.V_ORACLE.booleanValue()) {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE);
                } else {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_RUNPROC")).booleanValue()) {
                if (this.V_RUNPROC.booleanValue()) {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_RUNPROC);
                } else {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_2MCA")).booleanValue()) {
                if (this.V_2MCA.booleanValue()) {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_2MCA);
                } else {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_SCHED")).booleanValue()) {
                if (this.V_SCHED.booleanValue()) {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_SCHEDULER);
                } else {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
                }
            } else if (P_INFO.eq(new Varchar2("%VAR%.V_DBMS_SCHED")).booleanValue()) {
                if (this.V_DBMS_SCHED.booleanValue()) {
                    // Choosing the DBMS scheduler also guarantees a job class, defaulting to
                    // "DEFAULT_JOB_CLASS".
                    if (P_JOB_CLASS.isNull_booleanValue()) {
                        P_JOB_CLASS.assign(new Varchar2("DEFAULT_JOB_CLASS"));
                    }
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER);
                } else {
                    V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
                }
            } else if (P_INFO.eq(new Varchar2("P_QUEUE")).booleanValue() && (!V_QUEUE.gt(ZERO).booleanValue() || !V_QUEUE.le(Context.getPackage(JOB_LIB.class).QUEUE_MAXVALUE).booleanValue())) {
                V_QUEUE.assign(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
            }
            // Rebuilds the flags: bits 1, 2 and 4 come from the start, finish and hide checkboxes
            // via bool_num, and bits 8 through 128 (mask 248) are kept from the current value.
            // Bits above 128 are dropped. Example: flags 12 with only V_START ticked gives 1 + (12
            // & 248) = 1 + 8 = 9.
            V_FLAGS.assign(Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).bool_num(this.V_START, ONE, ZERO, ZERO).add(Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).bool_num(this.V_FINISH, new ru.fentetec.platform.core.runtime.type.Number(2L), ZERO, ZERO)).add(Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).bool_num(this.V_HIDE, new ru.fentetec.platform.core.runtime.type.Number(4L), ZERO, ZERO)).add(standard.bitand(V_FLAGS, new ru.fentetec.platform.core.runtime.type.Number(8L).add(new ru.fentetec.platform.core.runtime.type.Number(16L)).add(new ru.fentetec.platform.core.runtime.type.Number(32L)).add(new ru.fentetec.platform.core.runtime.type.Number(64L)).add(new ru.fentetec.platform.core.runtime.type.Number(128L)))));
            // Re-syncs the checkboxes to the queue, after any branch above changed it.
            SET_CHECKS(V_QUEUE);
            // As in DEFAULT, 2MCA is shown as Oracle, and this runs after SET_CHECKS so the Oracle
            // box stays ticked.
            if (V_QUEUE.eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
                this.V_2MCA.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                this.V_ORACLE.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                V_QUEUE.assign(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE);
            }
        }
        // Writes the working values back into the caller's parameters for both modes.
        P_REPEAT_ERROR.assign(V_REPEAT_ERROR);
        P_QUEUE.assign(V_QUEUE);
        P_ACTIVE_TIME.assign(V_ACTIVE_TIME);
        P_SRV.assign(V_SRV);
        P_FLAGS.assign(V_FLAGS);
        P_NODE.assign(V_NODE);
    }

    /**
     * Each overload up to the full signature forwards its arguments and fills every trailing
     * parameter with a null default: NUMBER_NULL for numbers, EMPTY for strings, and Boolean.NULL
     * for P$CLEAR. A null P$CLEAR with no valid queue leads the full method to the default queue.
     */
    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean.NULL, EMPTY, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, EMPTY, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    /**
     * Adds the code parameter, with node, flags, server, active time, queue, repeat count and job
     * class still null.
     */
    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, P_FLAGS, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, P_FLAGS, P_SRV, NUMBER_NULL, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    /**
     * Adds the active time, so only the queue, repeat count and job class are left to defaults.
     */
    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, NUMBER_NULL, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME, ru.fentetec.platform.core.runtime.type.Number P_QUEUE) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, P_QUEUE, NUMBER_NULL, EMPTY);
    }

    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, P_QUEUE, P_REPEAT_ERROR, EMPTY);
    }

    /**
     * defaultValues is indexed by parameter position, counting THIS as 0. A '0' at positions 6 to
     * 14 replaces P$CLEAR through P_JOB_CLASS with its null default, and positions 0 to 5 are
     * ignored. The string must have at least 15 characters. Example: "111111110000000" passes
     * P$CLEAR and P$CODE and defaults the rest.
     */
    public void SUBMIT_JOB_EXECUTE$def$(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS, String defaultValues) {
        this.SUBMIT_JOB_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE
                , defaultValues.charAt(6) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : P$CLEAR
                , defaultValues.charAt(7) == '0' ? EMPTY : P$CODE
                , defaultValues.charAt(8) == '0' ? NUMBER_NULL : P_NODE
                , defaultValues.charAt(9) == '0' ? NUMBER_NULL : P_FLAGS
                , defaultValues.charAt(10) == '0' ? NUMBER_NULL : P_SRV
                , defaultValues.charAt(11) == '0' ? NUMBER_NULL : P_ACTIVE_TIME
                , defaultValues.charAt(12) == '0' ? NUMBER_NULL : P_QUEUE
                , defaultValues.charAt(13) == '0' ? NUMBER_NULL : P_REPEAT_ERROR
                , defaultValues.charAt(14) == '0' ? EMPTY : P_JOB_CLASS
        );

    }

    /**
     * Submits the job. Each return path below closes the log entry opened by write_log_start under
     * the same "id.class" key. The refusals raised through app_error throw before that happens.
     */
    @Redirect(proc = "SUBMIT_JOB_EXECUTE")
    public void SUBMIT_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, ru.fentetec.platform.core.runtime.type.Number P_NODE, ru.fentetec.platform.core.runtime.type.Number P_FLAGS, ru.fentetec.platform.core.runtime.type.Number P_SRV, ru.fentetec.platform.core.runtime.type.Number P_ACTIVE_TIME, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS) {
        final SystemJobs.Ref THIS$ = new SystemJobs.Ref(THIS);
        final Varchar2 PLP$CLASS$;
        if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
            PLP$CLASS$ = PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(THIS$.getClassId()) : new Varchar2(PLP$CLASS);
        } else {
            if (THIS$.isNull_booleanValue() && THIS$.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            PLP$CLASS$ = new Varchar2(THIS$.getClassId());
        }
        // The log key is the object id and class id joined by a dot.
        final Varchar2 THIS$NAME$ = new Varchar2((Object) THIS$.getId());
        final Varchar2 THIS$CLASS$ = new Varchar2(THIS$.getClassId());
        // The row is locked with LockMode.UPGRADE_NOWAIT before any check or update, so the later
        // reads and the final assign work on a locked row. A null reference is not locked.
        if (!THIS$.isNull_booleanValue()) {
            THIS$.lock$(LockMode.UPGRADE_NOWAIT);
        }
        this.write_log_start(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
        final ru.fentetec.platform.core.runtime.type.Number V_QUEUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_QUEUE);
        final ru.fentetec.platform.core.runtime.type.Number V_NODE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
        final ru.fentetec.platform.core.runtime.type.Number V_FLAGS = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_FLAGS);
        final ru.fentetec.platform.core.runtime.type.Number V_SRV = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_SRV);
        final ru.fentetec.platform.core.runtime.type.Number V_ACTIVE_TIME = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_ACTIVE_TIME);
        final ru.fentetec.platform.core.runtime.type.Number V_REPEAT_ERROR = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_REPEAT_ERROR);
        final ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Boolean B = new ru.fentetec.platform.core.runtime.type.Boolean();
        final SystemJobs OBJ = new SystemJobs();
        final Varchar2 JOB_NAME = new Varchar2(128);
        final rtl.users_info UINFO = new rtl.users_info();
        // The run permission is checked again here, independently of any earlier VALIDATE call.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(Context.getPackage(JOB_LIB.class).CAN_RUN(THIS$, MSG)).booleanValue()) {
            Context.getPackage(message.class).app_error(NUMBER_ERROR_UNIT, standard.nvl(MSG, new Varchar2("Запрещен запуск заданий!")));
            throw Context.getException();
        }
        // Fills UINFO with the current user details that later build the submit-user text.
        B.assign(Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).get_user_info(UINFO));
        // A null queue argument keeps the stored queue. The interval is stored exactly as passed,
        // null included.
        THIS$.setQueue(standard.nvl(V_QUEUE, THIS$.getQueue()));
        THIS$.setInterval(P$INTERVAL);
        // Saves the form values on the object first, so OBJ below is a snapshot that includes
        // them.
        Context.getPackage(EDIT$AUTO.class).EDIT$AUTO_EXECUTE(THIS$, PLP$CLASS$, P$NAME, P$FIRST_TIME, THIS$.getInterval(), P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, P$CODE, V_NODE, V_FLAGS, V_SRV, V_ACTIVE_TIME, P_JOB_CLASS);
        OBJ.assign(THIS$.get$Instance());
        // A job that already has a queue number is reported by name and number and skipped without
        // error.
        N.assign(standard.nvl(OBJ.getJob(), ZERO));
        if (N.ne(ZERO).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(JOB_PREFIX.concat(OBJ.getName()).concat(new Varchar2("\" уже находится в очереди (")).concat(N.toVarchar2()).concat(new Varchar2(").")));
            this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
            return;
        }
        /**
         * Проверка, что задание еще не запущено
         */
        N.assign(Context.getPackage(JOB_LIB.class).JOB_EXISTS(Context.getPackage(JOB_LIB.class).GET_JOB_QUERY(THIS$.getId().toVarchar2()), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        if (N.ne(ZERO).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(JOB_PREFIX.concat(OBJ.getName()).concat(new Varchar2("\" уже находится в очереди (")).concat(N.toVarchar2()).concat(new Varchar2(").")));
            this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
            return;
        }
        // A job that is currently running is reported with its run number and left alone.
        N.assign(Context.getPackage(JOB_LIB.class).JOB_ACTIVE(OBJ));
        if (N.ne(ZERO).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(JOB_PREFIX.concat(OBJ.getName()).concat(new Varchar2("\" выполняется под номером ")).concat(N.toVarchar2()).concat(DOT));
            this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
            return;
        }
        // Queue choice: a valid queue argument wins. Otherwise P$CLEAR true selects Oracle, false
        // selects RUNPROC, and null selects the default queue, because not(null) fails the third
        // test.
        if (V_QUEUE.gt(ZERO).booleanValue() && V_QUEUE.le(Context.getPackage(JOB_LIB.class).QUEUE_MAXVALUE).booleanValue()) {
            OBJ.setQueue(V_QUEUE);
        } else if (P$CLEAR.booleanValue()) {
            OBJ.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE);
        } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(P$CLEAR).booleanValue()) {
            OBJ.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_RUNPROC);
        } else {
            OBJ.setQueue(Context.getPackage(JOB_LIB.class).GET_DEFAULT_QUEUE());
        }
        // JOB_NAME starts null and is passed to the two scheduler submits. A non-null value
        // afterwards triggers the enable step at the end.
        JOB_NAME.assign((Varchar2) null);
        if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE).booleanValue()) {
            // Each queue's JOB_LIB submit returns the job number stored below. The two scheduler
            // submits always pass TRUE where the Oracle submit passes the job's execute flag.
            N.assign(Context.getPackage(JOB_LIB.class).SUBMIT_ORACLE_JOB(THIS$.getId(), OBJ.getFirstTime(), OBJ.getExecute(), OBJ.getNode()));
        } else if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_SCHEDULER).booleanValue()) {
            N.assign(Context.getPackage(JOB_LIB.class).SUBMIT_SCHEDULER_JOB(THIS$.getId(), OBJ.getFirstTime(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE, OBJ.getNode(), OBJ.getMethodClass(), OBJ.getShortName(), JOB_NAME, P_JOB_CLASS));
        } else if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER).booleanValue()) {
            N.assign(Context.getPackage(JOB_LIB.class).SUBMIT_DBMS_SCHEDULER_JOB(THIS$.getId(), OBJ.getFirstTime(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE, OBJ.getNode(), OBJ.getMethodClass(), OBJ.getShortName(), JOB_NAME, V_REPEAT_ERROR, P_JOB_CLASS, P$INTERVAL));
        } else if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_RUNPROC).booleanValue()) {
            // The job is recorded even if the RUNPROC server does not answer; only a warning is
            // printed.
            N.assign(Context.getPackage(JOB_LIB.class).SUBMIT_RUNPROC_JOB(THIS$.getId(), OBJ.getFirstTime(), OBJ.getExecute(), V_REPEAT_ERROR));
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(Context.getPackage(runproc_pkg.class).test_server()).booleanValue()) {
                Context.getPackage(stdio.class).put_line_buf(new Varchar2("ПРЕДУПРЕЖДЕНИЕ: Сервер RUNPROC не запущен."));
            }
        } else if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
            // 2MCA submits are refused for the user name compared here, and no change is saved.
            if (Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).usr().eq(new Varchar2("IBS")).booleanValue()) {
                Context.getPackage(stdio.class).put_line_buf(new Varchar2("Постановка задания 2MCA в очередь под владельцем схемы запрещена!"));
                this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
                return;
            }
            // 2MCA has no external submit, and -1 is stored as the job number.
            N.assign(ru.fentetec.platform.core.runtime.type.Number.minus(ONE));
        } else {
            // An unrecognised queue prints its number and returns before anything is written to
            // the object.
            Context.getPackage(stdio.class).put_line_buf(new Varchar2("Тип очереди задания \"").concat(OBJ.getQueue().toVarchar2()).concat(new Varchar2("\" не определён!")));
            this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
            return;
        }
        // Resets the run state for a fresh submission: the job number, the submit time and user,
        // cleared start and stop times, and zeroed counters and state.
        OBJ.setJob(N);
        OBJ.setSubmitTime(standard.sysdate());
        // The submit user is "oracle user.os user.id" cut to 100 characters, for example
        // "APPUSER.osuser.42".
        OBJ.setSubmitUser(standard.substr(UINFO.ORA_USER.concat(DOT).concat(UINFO.OS_USER).concat(DOT).concat(UINFO.ID.toVarchar2()), ONE, new ru.fentetec.platform.core.runtime.type.Number(100L)));
        OBJ.setStartTime((Date) null);
        OBJ.setStopTime((Date) null);
        OBJ.setTotal(ZERO);
        OBJ.setSuccess(ZERO);
        OBJ.setFailures(ZERO);
        OBJ.setJobState(ZERO);
        OBJ.setRepeatError(V_REPEAT_ERROR);
        // Only 2MCA jobs take the server argument. For the other queues the snapshot value stays.
        if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
            OBJ.setSrv(V_SRV);
        }
        // Info is replaced by a "queued at" line with the submit time in DD/MM/YYYY HH24:MI:SS
        // form, followed by the runtime newline.
        OBJ.setInfo(new Varchar2("Поставлено в очередь ").concat(standard.to_char(OBJ.getSubmitTime(), new Varchar2("DD/MM/YYYY HH24:MI:SS."))).concat(ru.fentetec.platform.business.runtime.core.rtl.nl$));
        // Copies the updated snapshot back onto the locked object. Everything set on OBJ takes
        // effect only here.
        THIS$.assign(OBJ);
        // A scheduler job whose execute flag is false or null is enabled right away. With the DBI
        // setting equal to 1, this path raises an error instead.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(JOB_NAME.isNull()).booleanValue() && standard.nvl(ru.fentetec.platform.core.runtime.type.Boolean.not(OBJ.getExecute()), ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
            if (Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).setting(new Varchar2("APPLICATION.DBI")).toNumber().eq(ONE).booleanValue()) {
                Context.getPackage(message.class).app_error(NUMBER_ERROR_UNIT, new Varchar2("Внимание! На схеме включен режим DBI! Запуск заданий не в режиме 2MCA не подерживается."));
                throw Context.getException();
            }
            // The enable call runs as a dynamic PL/SQL block with the job name bound. The finally
            // block closes the cursor whenever it is still open, even if parse or execute fails.
            final dbms_sql sql = Context.getPackage(dbms_sql.class);
            final ru.fentetec.platform.core.runtime.type.Number cursor = sql.open_cursor();
            try {
                sql.parse(cursor, new Varchar2("begin dbms_scheduler.enable(:1); end;"), dbms_sql.NATIVE);
                sql.bind_variable(cursor, 1, JOB_NAME);
                sql.execute(cursor);
            } finally {
                if (sql.is_open(cursor).booleanValue()) {
                    sql.close_cursor(cursor);
                }
            }
        }
        this.write_log_finish(new Varchar2("L"), THIS$NAME$.concat(".").concat(THIS$CLASS$), new ru.fentetec.platform.core.runtime.type.Number());
    }

    /**
     * NUMBER_NULL and EMPTY are null values that the overloads pass for omitted arguments.
     */
    static final ru.fentetec.platform.core.runtime.type.Number NUMBER_NULL = new ru.fentetec.platform.core.runtime.type.Number();
    static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
    static final ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);
    static final Varchar2 DOT = new Varchar2(".");
    /**
     * Error unit name passed to every app_error call in this package.
     */
    static final Varchar2 NUMBER_ERROR_UNIT = new Varchar2("SYSTEM_JOBS.SUBMIT_JOB");
    /**
     * Message prefix that opens a quoted job name; each message that uses it closes the quote.
     */
    static final Varchar2 JOB_PREFIX = new Varchar2("Задание \"");
    static final Varchar2 EMPTY = new Varchar2();
}

/*
 * Prepares a SYSTEM_JOBS record and submits it to the 2MCA queue. SUBMIT_JOB_2MCA_VALIDATE handles
 * a form message. On DEFAULT it loads the job's stored values into the in/out parameters, refuses
 * jobs that may not run or already carry a job number, and unpacks the flag bits into V_START,
 * V_FINISH and V_HIDE. On VALIDATE it packs those fields back into the flags.
 * SUBMIT_JOB_2MCA_EXECUTE, called directly or through its two shorter overloads, locks the row and
 * saves the edited attributes through EDIT$AUTO. It then either reports that the job is already
 * queued or running, or stamps it as newly queued.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class SUBMIT_JOB_2MCA extends BusinessPackage {

    /**
     * Switch fields kept as instance state: a DEFAULT call fills them from the flag bits, and a
     * later VALIDATE call reads them back, so both calls must reach the same package instance.
     */
    public final ru.fentetec.platform.core.runtime.type.Boolean V_START = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_FINISH = new ru.fentetec.platform.core.runtime.type.Boolean();
    public final ru.fentetec.platform.core.runtime.type.Boolean V_HIDE = new ru.fentetec.platform.core.runtime.type.Boolean();
    /**
     * Filled by JOB_LIB.CAN_RUN with the refusal reason. When it stays empty, nvl substitutes a
     * fixed message.
     */
    final Varchar2 MSG = new Varchar2(2000);

    /**
     * Form handler driven by P_MESSAGE. The numeric parameters are in/out: they are copied into
     * 38-digit integer locals, changed by the DEFAULT or VALIDATE branch, and written back at the
     * end. Any other message value leaves the numbers unchanged.
     */
    @Redirect(proc = "SUBMIT_JOB_2MCA_VALIDATE")
    public void SUBMIT_JOB_2MCA_VALIDATE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, Number P_FLAGS, Number P_SRV, Number P_ACTIVE_TIME, Number P_REPEAT_ERROR, ru.fentetec.platform.core.runtime.type.Boolean P_BLOCK_INSTANCE, Number P_NODE, Varchar2 P$MASK) {
        Varchar2 pCLASS;

        final SystemJobs.Ref job = new SystemJobs.Ref(THIS);

        // Picks the class name. A supplied PLP$CLASS is used unless it matches "$$$%", in which
        // case the job's own class id is used. With no PLP$CLASS, an unset job whose class id is
        // also unset raises OBJECT_NOT_FOUND.
        if ((PLP$CLASS != null) && !PLP$CLASS.isNull_booleanValue()) {
            if (PLP$CLASS.like("$$$%").booleanValue()) {
                pCLASS = new Varchar2(job.getClassId());
            } else {
                pCLASS = new Varchar2(PLP$CLASS);
            }
        } else if (job.isNull_booleanValue() && job.getClassId().isNull_booleanValue()) {
            Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            pCLASS = new Varchar2(job.getClassId());
        } else {
            pCLASS = new Varchar2(job.getClassId());
        }
        // These locals let the DEFAULT branch overwrite values before the single write-back that
        // follows the branches.
        Number flags = new Number(38, 0).assign(P_FLAGS);
        Number srv = new Number(38, 0).assign(P_SRV);
        Number activeTime = new Number(38, 0).assign(P_ACTIVE_TIME);
        Number repeatError = new Number(38, 0).assign(P_REPEAT_ERROR);
        Number node = new Number(38, 0).assign(P_NODE);

        // DEFAULT seeds every editable parameter from the stored job, so the checks and
        // derivations below work on stored values rather than caller input.
        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            P$NAME.assign(job.getName());
            P$FIRST_TIME.assign(job.getFirstTime());
            P$EXECUTE.assign(job.getExecute());
            P$CODE.assign(job.getCode());
            P$MASK.assign(job.getMask());
            flags.assign(job.getFlags());
            srv.assign(job.getSrv());
            activeTime.assign(job.getActiveTime());
            repeatError.assign(job.getRepeatError());
            P_BLOCK_INSTANCE.assign(job.getBlockInstance());
            node.assign(job.getNode());
        }
        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            // Refuses the form when JOB_LIB forbids running this job, reporting MSG or the fixed
            // fallback text.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(Context.getPackage(JOB_LIB.class).CAN_RUN(job, MSG)).booleanValue()) {
                Context.getPackage(message.class).app_error(SOURCE_NAME, standard.nvl(MSG,
                        new Varchar2("Запрещен запуск заданий!")));
                throw Context.getException();
            }
            // A non-zero job number means the job is already queued. An unset number counts as
            // zero through nvl.
            if (!standard.nvl(job.getJob(), ZERO).eq(ZERO).booleanValue()) {
                Context.getPackage(message.class).app_error(SOURCE_NAME, TASK_PREFIX.concat(P$NAME).concat(new Varchar2("\" уже поставлено в очередь...")));
                throw Context.getException();
            }
            // The first run time defaults to the current time when none is stored. The interval
            // always comes from the job itself.
            P$FIRST_TIME.assign(standard.nvl(P$FIRST_TIME, standard.sysdate()));
            P$INTERVAL.assign(job.getInterval());
            P$CLEAR.assign((ru.fentetec.platform.core.runtime.type.Boolean) null);
            P$EXECUTE.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            flags.assign(standard.nvl(flags, SUBMIT_JOB_2MCA.ZERO));
            // flag bits 1, 2 and 4 map to V_START, V_FINISH and V_HIDE
            V_START.assign(standard.bitand(flags, ONE).gt(ZERO));
            V_FINISH.assign(standard.bitand(flags, new Number(2L)).gt(ZERO));
            V_HIDE.assign(standard.bitand(flags, new Number(4L)).gt(ZERO));
            P_INFO.assign(new Varchar2("%VAR%.V_START,%VAR%.V_FINISH"));
            // The server number is forced to -1 for a 2MCA submission, whatever value the job had
            // stored.
            srv.assign(Number.minus(ONE));
            // Retry limit fallback chain: the stored value, then the JOBS_MAX_FAILURES setting,
            // then 10.
            repeatError.assign(standard.nvl(repeatError, standard.nvl(Context.getPackage(stdio.class).num_set(
                    new Varchar2("JOBS_MAX_FAILURES")), new Number(10L))));
            P_BLOCK_INSTANCE.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        } else if (P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue()) {
            // Rebuilds the flags from the switches while keeping bits 8 through 128 (mask 248) of
            // the current value. Example: flags 150 with V_START and V_HIDE true and V_FINISH
            // false gives bitand(150,248)=144, plus 1 plus 4, which is 149.
            flags.assign(Context.getPackage(rtl.class).bool_num(V_START, ONE, ZERO,
                    ZERO).add(Context.getPackage(rtl.class).bool_num(V_FINISH, new Number(2L), ZERO,
                    ZERO)).add(Context.getPackage(rtl.class).bool_num(V_HIDE, new Number(4L),
                    ZERO, ZERO)).add(standard.bitand(flags, new Number(8L).add(new Number(16L)).add(new Number(32L)).add(
                    new Number(64L)).add(new Number(128L)))));
        }
        // Only these five numbers need copying back. The remaining out parameters were assigned
        // directly above.
        P_NODE.assign(node);
        P_REPEAT_ERROR.assign(repeatError);
        P_ACTIVE_TIME.assign(activeTime);
        P_SRV.assign(srv);
        P_FLAGS.assign(flags);
    }

    /**
     * Overload without P$MASK, which delegates with EMPTY as the mask.
     */
    public void SUBMIT_JOB_2MCA_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, Number P_FLAGS, Number P_SRV, Number P_ACTIVE_TIME, Number P_REPEAT_ERROR, ru.fentetec.platform.core.runtime.type.Boolean P_BLOCK_INSTANCE, Number P_NODE) {
        SUBMIT_JOB_2MCA_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, P$CLEAR, P$CODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, P_REPEAT_ERROR, P_BLOCK_INSTANCE, P_NODE, EMPTY);
    }

    /**
     * Each character of defaultValues lines up with a parameter position, counting THIS as 0. A
     * '0' at position 6, 7, 8, 9, 10 or 14 swaps that argument for its default: NULL, EMPTY or
     * NULL_NUMBER. Example: '0' at index 8 passes NULL_NUMBER in place of P_FLAGS. The other
     * positions are passed through as given.
     */
    public void SUBMIT_JOB_2MCA_EXECUTE$def$(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, Number P_FLAGS, Number P_SRV, Number P_ACTIVE_TIME, Number P_REPEAT_ERROR, ru.fentetec.platform.core.runtime.type.Boolean P_BLOCK_INSTANCE, Number P_NODE, Varchar2 P$MASK, String defaultValues) {
        SUBMIT_JOB_2MCA_EXECUTE(THIS, PLP$CLASS, P$NAME, P$FIRST_TIME, P$INTERVAL, P$EXECUTE, defaultValues.charAt(6) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : P$CLEAR, defaultValues.charAt(7) == '0' ? EMPTY : P$CODE, defaultValues.charAt(8) == '0' ? NULL_NUMBER : P_FLAGS, defaultValues.charAt(9) == '0' ? NULL_NUMBER : P_SRV, defaultValues.charAt(10) == '0' ? NULL_NUMBER : P_ACTIVE_TIME, P_REPEAT_ERROR, P_BLOCK_INSTANCE, P_NODE, defaultValues.charAt(14) == '0' ? EMPTY : P$MASK);
    }

    /**
     * Submits the job. It locks the row, saves the edited fields, stops with a message if the job
     * already has a number, is found by JOB_EXISTS or is active, or if the current user is the
     * fixed refused name, and otherwise marks the job as queued on QUEUE_2MCA.
     */
    @Redirect(proc = "SUBMIT_JOB_2MCA_EXECUTE")
    public void SUBMIT_JOB_2MCA_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P$NAME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P$CLEAR, Varchar2 P$CODE, Number P_FLAGS, Number P_SRV, Number P_ACTIVE_TIME, Number P_REPEAT_ERROR, ru.fentetec.platform.core.runtime.type.Boolean P_BLOCK_INSTANCE, Number P_NODE, Varchar2 P$MASK) {
        Varchar2 pCLASS;

        final SystemJobs.Ref job = new SystemJobs.Ref(THIS);

        if ((PLP$CLASS != null) && !PLP$CLASS.isNull_booleanValue()) {
            if (PLP$CLASS.like("$$$%").booleanValue()) {
                pCLASS = new Varchar2(job.getClassId());
            } else {
                pCLASS = new Varchar2(PLP$CLASS);
            }
        } else if (job.isNull_booleanValue() && job.getClassId().isNull_booleanValue()) {
            Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            pCLASS = new Varchar2(job.getClassId());
        } else {
            pCLASS = new Varchar2(job.getClassId());
        }
        // The id and class id are captured once so that the start log entry and each finish log
        // entry use the same "id.classId" key.
        final Varchar2 thisId = new Varchar2((Object) job.getId());
        final Varchar2 thisClassId = new Varchar2(job.getClassId());
        if (!job.isNull_booleanValue()) {
            // Requests an upgrade lock without waiting, so concurrent submissions of the same row
            // do not both proceed. An unset reference is not locked.
            job.lock$(LockMode.UPGRADE_NOWAIT);
        }
        write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
        Number node = new Number(38, 0).assign(P_NODE);
        Number flags = new Number(38, 0).assign(P_FLAGS);
        Number srv = new Number(38, 0).assign(P_SRV);
        Number activeTime = new Number(38, 0).assign(P_ACTIVE_TIME);
        Number repeatError = new Number(38, 0).assign(P_REPEAT_ERROR);
        Number N = new Number();
        ru.fentetec.platform.core.runtime.type.Boolean B = new ru.fentetec.platform.core.runtime.type.Boolean();
        SystemJobs OBJ = new SystemJobs();
        Varchar2 JOB_NAME = new Varchar2(128);
        ru.fentetec.platform.core.packages.rtl.users_info UINFO = new ru.fentetec.platform.core.packages.rtl.users_info();

        if (ru.fentetec.platform.core.runtime.type.Boolean.not(Context.getPackage(JOB_LIB.class).CAN_RUN(job, MSG)).booleanValue()) {
            Context.getPackage(message.class).app_error(SOURCE_NAME, standard.nvl(MSG, new Varchar2("Запрещен запуск заданий!")));
            throw Context.getException();
        }
        // Fills UINFO, whose user fields build SUBMIT_USER below.
        B.assign(Context.getPackage(rtl.class).get_user_info(UINFO));
        // Persists the caller's edits before the queue checks. Repeat-error and block-instance are
        // not passed here and are set on OBJ later.
        Context.getPackage(EDIT$AUTO.class).EDIT$AUTO_EXECUTE(job, pCLASS, P$NAME, P$FIRST_TIME,
                P$INTERVAL, P$EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, P$CODE, node,
                flags, srv, activeTime, EMPTY, P$MASK);
        // Works on a snapshot of the saved record. Its fields are changed in memory and written
        // back in one assignment at the end.
        OBJ.assign(job.get$Instance());
        N.assign(standard.nvl(OBJ.getJob(), SUBMIT_JOB_2MCA.ZERO));
        // With a job number already set, nothing is changed. A 2MCA job in state 0 is reported as
        // queued, in any other state as running, and a job on another queue as queued.
        if (N.ne(ZERO).booleanValue()) {
            if (OBJ.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_2MCA).booleanValue()) {
                if (OBJ.getJobState().eq(ZERO).booleanValue()) {
                    Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX.concat(OBJ.getName()).concat(
                            ALREADY_QUEUED_SUFFIX).concat(N.toVarchar2()).concat(SUFFIX_PAREN_DOT));
                    write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
                    return;
                }
                Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX.concat(OBJ.getName()).concat(
                        new Varchar2("\" выполняется под номером ")).concat(N.toVarchar2()).concat(DOT));
                write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
                return;
            } else {
                Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX.concat(OBJ.getName()).concat(
                        ALREADY_QUEUED_SUFFIX).concat(N.toVarchar2()).concat(SUFFIX_PAREN_DOT));
                write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
                return;
            }
        }
        // Checks the scheduler for a job matching this record's id, even when the record itself
        // carries no number.
        N.assign(Context.getPackage(JOB_LIB.class).JOB_EXISTS(Context.getPackage(
                JOB_LIB.class).GET_JOB_QUERY(job.getId().toVarchar2()), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        if (N.ne(ZERO).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX.concat(OBJ.getName()).concat(
                    ALREADY_QUEUED_SUFFIX).concat(N.toVarchar2()).concat(SUFFIX_PAREN_DOT));
            write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
            return;
        }
        // A non-zero result is reported as the number the job is running under.
        N.assign(Context.getPackage(JOB_LIB.class).JOB_ACTIVE(job.get$Instance()));
        if (N.ne(ZERO).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX.concat(OBJ.getName()).concat(
                    new Varchar2("\" выполняется под номером ")).concat(N.toVarchar2()).concat(DOT));
            write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
            return;
        }
        JOB_NAME.assign((Varchar2) null);
        // Submission is refused for one fixed user name, with a message instead of an exception,
        // and the log is still closed.
        if (Context.getPackage(rtl.class).usr().eq(new Varchar2("IBS")).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(new Varchar2("Постановка задания 2MCA в очередь под владельцем схемы запрещена!"));
            write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
            return;
        }
        N.assign(Number.minus(ONE));
        OBJ.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_2MCA);
        OBJ.setJob(N);
        OBJ.setSubmitTime(standard.sysdate());
        // Builds "oraUser.osUser.id" and truncates it to 100 characters.
        OBJ.setSubmitUser(standard.substr(UINFO.ORA_USER.concat(DOT).concat(UINFO.OS_USER).concat(DOT).concat(UINFO.ID.toVarchar2()), ONE, new Number(100L)));
        OBJ.setStartTime((Date) null);
        OBJ.setStopTime((Date) null);
        // Run counters are reset so each submission starts its statistics from zero.
        OBJ.setTotal(SUBMIT_JOB_2MCA.ZERO);
        OBJ.setSuccess(SUBMIT_JOB_2MCA.ZERO);
        OBJ.setFailures(SUBMIT_JOB_2MCA.ZERO);
        OBJ.setJobState(SUBMIT_JOB_2MCA.ZERO);
        OBJ.setBlockInstance(P_BLOCK_INSTANCE);
        OBJ.setRepeatError(repeatError);
        OBJ.setSrv(srv);
        // Info holds the queued text with a timestamp formatted as DD/MM/YYYY HH24:MI:SS.,
        // followed by a newline.
        OBJ.setInfo(new Varchar2("Поставлено в очередь ").concat(standard.to_char(OBJ.getSubmitTime(), new Varchar2("DD/MM/YYYY HH24:MI:SS."))).concat(rtl.nl$));
        // Writes every staged change back to the locked record in a single assignment.
        job.assign(OBJ);
        write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
    }

    @Override
    public void initialize() {
    }

    @Override
    public String getClassId() {
        // This class id also appears in the OBJECT_NOT_FOUND error raised by both procedures.
        return "SYSTEM_JOBS";
    }

    @Override
    public String getShortName() {
        return "SUBMIT_JOB_2MCA";
    }

    /**
     * NULL_NUMBER and EMPTY are built without a value and act as the defaults for omitted
     * arguments in the $def$ overload.
     */
    final static Number NULL_NUMBER = new Number();
    final static Number ZERO = new Number(0L);
    final static Number ONE = new Number(1L);
    /**
     * Message fragments: TASK_PREFIX opens the quoted job name, ALREADY_QUEUED_SUFFIX closes it
     * before the number, and SUFFIX_PAREN_DOT closes the parenthesis.
     */
    final static Varchar2 SUFFIX_PAREN_DOT = new Varchar2(").");
    final static Varchar2 DOT = new Varchar2(".");
    final static Varchar2 SOURCE_NAME = new Varchar2("SYSTEM_JOBS.SUBMIT_JOB_2MCA");
    final static Varchar2 ALREADY_QUEUED_SUFFIX = new Varchar2("\" уже находится в очереди (");
    final static Varchar2 TASK_PREFIX = new Varchar2("Задание \"");
    final static Varchar2 EMPTY = new Varchar2();
}

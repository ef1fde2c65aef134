/*
 * Adds a SYSTEM_JOBS record to the job list. The execute method resolves the target reference and
 * class name, then locks the record. If the record's job field is empty, it resets the
 * run-tracking fields and reports the addition through stdio's line buffer; otherwise it only
 * reports that the operation is already listed. Both outcomes are wrapped in write_log_start and
 * write_log_finish. The validate method performs only the class-name resolution and the not-found
 * check.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class ADD_JOB extends BusinessPackage implements IdentifierSelectingPackage {

    @Redirect(proc = "ADD_JOB_VALIDATE")
    public void ADD_JOB_VALIDATE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
        SystemJobs.Ref PLP$THIS = new SystemJobs.Ref(THIS);
        Varchar2 PLP$CLASS$SHRT;
        // A name matching $$$% is replaced by the reference's own class id, and any other given
        // name is kept as is. With no name, the code raises OBJECT_NOT_FOUND (code -20999) when
        // both the reference and its class id are null, then uses the class id.
        if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
            if (PLP$CLASS.like("$$$%").booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$THIS.getClassId());
            } else {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            }
        } else {
            if (PLP$THIS.isNull_booleanValue() && PLP$THIS.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            PLP$CLASS$SHRT = new Varchar2(PLP$THIS.getClassId());
        }

    }

    @Redirect(proc = "ADD_JOB_EXECUTE")
    public void ADD_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 PLP$CLASS) {
        SystemJobs.Ref PLP$THIS = new SystemJobs.Ref(THIS);
        Varchar2 PLP$CLASS$SHRT;
        // Same class-name resolution and not-found check as in ADD_JOB_VALIDATE.
        if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
            if (PLP$CLASS.like("$$$%").booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$THIS.getClassId());
            } else {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            }
        } else {
            if (PLP$THIS.isNull_booleanValue() && PLP$THIS.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            PLP$CLASS$SHRT = new Varchar2(PLP$THIS.getClassId());
        }
        Varchar2 PP = new Varchar2((Object) PLP$THIS.getId());
        PP = PP.concat(new Varchar2(".")).concat(new Varchar2(PLP$THIS.getClassId()));
        // The lock is requested in UPGRADE_NOWAIT mode, only for a non-null reference, and before
        // logging or any field change.
        if (!PLP$THIS.isNull_booleanValue()) {
            PLP$THIS.lock$(LockMode.UPGRADE_NOWAIT);
        }
        write_log_start(new Varchar2("L"), PP, new Number());
        Varchar2 V_STR = new Varchar2(60);
        // Message suffix: for TEXT_JOBS it is " (ID текстового задания <id>)." ("text job ID"),
        // otherwise a single ".".
        V_STR.assign(PLP$CLASS$SHRT.eq(new Varchar2(("TEXT_JOBS"))).booleanValue() ? new Varchar2(" (ID текстового задания ").concat(PLP$THIS.getId().toVarchar2()).concat(new Varchar2(").")) : new Varchar2("."));
        // A null job marks a record not yet in the list, and setting it to 0 enters it. An
        // existing first time is kept, or else it is stamped with sysdate. Start, stop and submit
        // data, info, code and mask are cleared, the counters are zeroed, and the queue becomes
        // JOB_LIB.QUEUE_EMPTY.
        if (PLP$THIS.getJob().isNull_booleanValue()) {
            PLP$THIS.setJob(NUMBER_ZERO);
            PLP$THIS.setFirstTime(standard.nvl(PLP$THIS.getFirstTime(), standard.sysdate()));
            PLP$THIS.setStartTime((Date) null);
            PLP$THIS.setStopTime((Date) null);
            PLP$THIS.setSubmitTime((Date) null);
            PLP$THIS.setSubmitUser((Varchar2) null);
            PLP$THIS.setTotal(NUMBER_ZERO);
            PLP$THIS.setSuccess(NUMBER_ZERO);
            PLP$THIS.setFailures(NUMBER_ZERO);
            PLP$THIS.setInfo((Varchar2) null);
            PLP$THIS.setCode((Varchar2) null);
            PLP$THIS.setMask((Varchar2) null);
            PLP$THIS.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_EMPTY);
            // Prints Операция "<name>" добавлена в список заданий ("added to the job list")
            // followed by the suffix.
            Context.getPackage(stdio.class).put_line_buf(new Varchar2(("Операция \"")).concat(PLP$THIS.getName()).concat(new Varchar2(("\" добавлена в список заданий"))).concat(V_STR));
            write_log_finish(new Varchar2("L"), PP, new Number());
            return;
        } else {
            // Already listed, so no field changes. The message ("is already in the job list") gets
            // an extra "..", so a non-text job ends in "...".
            Context.getPackage(stdio.class).put_line_buf(new Varchar2(("Операция \"")).concat(PLP$THIS.getName()).concat(new Varchar2(("\" уже находится в списке заданий"))).concat(V_STR).concat(new Varchar2("..")));
            write_log_finish(new Varchar2("L"), PP, new Number());
        }
    }

    @Override
    public void initialize() {
        // Delegates to initializeConditionSelectedFields, which sets nothing for this package.
        initializeConditionSelectedFields();
    }

    @Override
    public void initializeConditionSelectedFields() {
    }

    @Override
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    @Override
    public String getShortName() {
        return "ADD_JOB";
    }

    /**
     * Shared zero passed to setJob and to the total, success and failure setters.
     */
    static final Number NUMBER_ZERO = new Number(0L);

}

/*
 * Runs the job machine's runtime check. It reads the ping interval and ping timeout settings
 * through stdio, clamps them to bounds held in four numeric fields set by initialize(), and passes
 * them with the resolved JOB_MACHINE reference to CHK_JOB_MACHINE_EXECUTE. JOB_RT_MANAGER_EXECUTE
 * drives the flow and wraps it in write_log_start and write_log_finish. It stops early when the
 * interval is frozen, and raises an application error when the interval is disabled or not below
 * the timeout. JOB_RT_MANAGER_VALIDATE only resolves the target reference and class name.
 */
package ru.fentetec.platform.business.app.job_machine;

import ru.fentetec.platform.business.orm.JobMachine;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JOB_RT_MANAGER extends BusinessPackage {
    
    /**
     * Interval sentinels and defaults are -1 for disabled, 0 for frozen, 60 for the default
     * interval and 300 for the default timeout, all assigned in initialize(). Before that they are
     * empty Numbers, so both getters rely on initialize() having run.
     */
    public final Number JM_DISABLED = new Number();
    public final Number JM_FROZEN = new Number();
    public final Number JM_DEFAULT_PING_INTERVAL = new Number();
    public final Number JM_DEFAULT_PING_TIMEOUT = new Number();

    @Redirect(proc = "GET_PING_INTERVAL")
    Number GET_PING_INTERVAL() {
        Number PING_INTERVAL = new Number();
        stdio stdio$package = Context.getPackage(stdio.class);
        PING_INTERVAL.assign(standard.nvl(stdio$package.get_setting(new Varchar2("JOB_MACHINE_PING_INTERVAL")), JM_DEFAULT_PING_INTERVAL.toVarchar2()).toNumber());
        if (PING_INTERVAL.lt(JM_DISABLED).booleanValue()) {
            PING_INTERVAL.assign(JM_DISABLED);
        } else if (PING_INTERVAL.gt(JM_FROZEN).booleanValue() && PING_INTERVAL.lt(JM_DEFAULT_PING_INTERVAL).booleanValue()) {
            PING_INTERVAL.assign(JM_DEFAULT_PING_INTERVAL);
        }
        return PING_INTERVAL;
    }

    @Redirect(proc = "GET_PING_TIMEOUT")
    Number GET_PING_TIMEOUT() {
        Number PING_TIMEOUT = new Number();
        stdio stdio$package = Context.getPackage(stdio.class);
        PING_TIMEOUT.assign(standard.nvl(stdio$package.get_setting(new Varchar2("JOB_MACHINE_PING_TIMEOUT")), JM_DEFAULT_PING_TIMEOUT.toVarchar2()).toNumber());
        if (PING_TIMEOUT.lt(JM_DEFAULT_PING_TIMEOUT).booleanValue()) {
            PING_TIMEOUT.assign(JM_DEFAULT_PING_TIMEOUT);
        }
        return PING_TIMEOUT;
    }

    @Redirect(proc = "JOB_RT_MANAGER_VALIDATE")
    public void JOB_RT_MANAGER_VALIDATE(JobMachine.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
        JobMachine.Ref PLP$THIS;
        Varchar2 PLP$CLASS$SHRT;
        if (THIS != null && !THIS.isNull_booleanValue() ) {
            if ((PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ? PLP$CLASS.like("$$$%").booleanValue() : false) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS.substr(5));
            } else if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            } else {
                PLP$CLASS$SHRT = new Varchar2(THIS.getClassId());
            }
            PLP$THIS = new JobMachine.Ref(THIS);
        } else {
            if ((PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ? PLP$CLASS.like("$$$%").booleanValue() : false) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS.substr(5));
            } else if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            } else {
                PLP$CLASS$SHRT = new Varchar2("JOB_MACHINE");
            }
            PLP$THIS = new JobMachine.Ref(valmgr._static(PLP$CLASS$SHRT).toNumber());
        }
    }

    @Redirect(proc = "JOB_RT_MANAGER_EXECUTE")
    public void JOB_RT_MANAGER_EXECUTE(JobMachine.Ref THIS, Varchar2 PLP$CLASS) {
        JobMachine.Ref PLP$THIS;
        Varchar2 PLP$CLASS$SHRT;
        if (THIS != null && !THIS.isNull_booleanValue() ) {
            if ((PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ? PLP$CLASS.like("$$$%").booleanValue() : false) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS.substr(5));
            } else if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            } else {
                PLP$CLASS$SHRT = new Varchar2(THIS.getClassId());
            }
            PLP$THIS = new JobMachine.Ref(THIS);
        } else {
            if ((PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ? PLP$CLASS.like("$$$%").booleanValue() : false) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS.substr(5));
            } else if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
                PLP$CLASS$SHRT = new Varchar2(PLP$CLASS);
            } else {
                PLP$CLASS$SHRT = new Varchar2("JOB_MACHINE");
            }
            PLP$THIS = new JobMachine.Ref(valmgr._static(PLP$CLASS$SHRT).toNumber());
        }
        // Log key of the form id.classId, used for both the start and the finish log entry.
        Varchar2 PP = new Varchar2((Object) PLP$THIS.getId());
        PP = PP.concat(new Varchar2(".")).concat(new Varchar2(PLP$THIS.getClassId()));
        write_log_start(new Varchar2("L"), PP, new Number());
        Number PING_INTERVAL = new Number();
        Number PING_TIMEOUT = new Number();
        PING_INTERVAL.assign(GET_PING_INTERVAL());
        // A frozen interval of 0 ends the run quietly with a finish entry. A disabled interval of
        // -1 raises "Задание остановлено." ("Job stopped.") and throws, so its finish entry is not
        // written.
        if (PING_INTERVAL.eq(JM_FROZEN).booleanValue()) {
            write_log_finish(new Varchar2("L"), PP, new Number());
            return;
        } else if (PING_INTERVAL.eq(JM_DISABLED).booleanValue()) {
            Context.getPackage(message.class).app_error(new Varchar2(("JOB_MACHINE.JOB_RT_MANAGER")), new Varchar2(("Задание остановлено.")));
            throw Context.getException();
        }
        PING_TIMEOUT.assign(GET_PING_TIMEOUT());
        // Here the interval is at least 60 and the timeout at least 300, so an interval of 300 or
        // 600 against the default timeout of 300 is rejected; equal values also fail.
        if (PING_INTERVAL.ge(PING_TIMEOUT).booleanValue()) {
            Context.getPackage(message.class).app_error(new Varchar2(("JOB_MACHINE.JOB_RT_MANAGER")), new Varchar2(("JOB_MACHINE_PING_INTERVAL [")).concat(PING_INTERVAL.toVarchar2()).concat(new Varchar2(("] > JOB_MACHINE_PING_TIMEOUT ["))).concat(PING_TIMEOUT.toVarchar2()).concat(new Varchar2(("]"))));
            throw Context.getException();
        }
        // Reached only with a positive interval below the timeout. The resolved reference, short
        // class name and both values are passed on.
        Context.getPackage(CHK_JOB_MACHINE.class).CHK_JOB_MACHINE_EXECUTE(PLP$THIS, PLP$CLASS$SHRT, PING_INTERVAL, PING_TIMEOUT);
        write_log_finish(new Varchar2("L"), PP, new Number());
    }

    @Override
    public void initialize() {
        JM_DISABLED.assign(Number.minus(new Number(1L)));
        JM_FROZEN.assign(new Number(0L));
        JM_DEFAULT_PING_INTERVAL.assign(new Number(60L));
        JM_DEFAULT_PING_TIMEOUT.assign(new Number(300L));
    }

    @Override
    public String getClassId() {
        return "JOB_MACHINE";
    }

    @Override
    public String getShortName() {
        return "JOB_RT_MANAGER";
    }

}

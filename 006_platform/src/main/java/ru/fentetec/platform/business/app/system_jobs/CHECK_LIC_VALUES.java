/*
 * Runs a check through opt_mgr for SYSTEM_JOBS. The validate method only works out the job
 * reference from THIS or the class name and does nothing more. The execute method works out the
 * same reference, writes a start log record keyed by "id.class", calls opt_mgr.check_value with an
 * empty value and TRUE, keeps the result in a 20-character string, and writes the finish record.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.opt_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CHECK_LIC_VALUES extends BusinessPackage {
    public final ru.fentetec.platform.core.runtime.type.Boolean V_CLEAR = new ru.fentetec.platform.core.runtime.type.Boolean();

    @Redirect(proc = "CHECK_LIC_VALUES_VALIDATE")
    public void CHECK_LIC_VALUES_VALIDATE(SystemJobs.Ref THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
        // THIS wins when it is set. Otherwise the class name comes from plpClass, with a "$$$"
        // prefix cut off, or is "SYSTEM_JOBS", and valmgr._static supplies the id for the
        // reference.
        SystemJobs.Ref SP = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2(THIS.getClassId()) : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SP = new SystemJobs.Ref(THIS);
        } else {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS") : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SP = new SystemJobs.Ref(valmgr._static(CLASSNAME).toNumber());
        }
    }

    @Redirect(proc = "CHECK_LIC_VALUES_EXECUTE")
    public void CHECK_LIC_VALUES_EXECUTE(SystemJobs.Ref THIS, Varchar2 plpClass) {
        SystemJobs.Ref SELF = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2(THIS.getClassId()) : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SELF = new SystemJobs.Ref(THIS);
        } else {
            Varchar2 CLASSNAME;
            CLASSNAME = (plpClass == null || (plpClass.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS") : (plpClass.like("$$$%").booleanValue() ? new Varchar2(plpClass.substr(5)) : new Varchar2(plpClass)));
            SELF = new SystemJobs.Ref(valmgr._static(CLASSNAME).toNumber());
        }
        // Id and class id are joined as "id.class", the key that both log calls share.
        final Varchar2 ID = new Varchar2((Object) SELF.getId());
        final Varchar2 CLS = new Varchar2(SELF.getClassId());
        write_log_start(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
        // Holds at most 20 characters. Assigning a longer result from check_value into it goes
        // through Varchar2.assign with that limit.
        Varchar2 S = new Varchar2(20);

        // The first argument is a new empty Varchar2 and the second is TRUE. The returned value is
        // stored in S, and only this call does work between the two log records.
        S.assign(Context.getPackage(opt_mgr.class).check_value(new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));

        // Reached only when check_value returns normally. If it throws, only the start record
        // exists.
        write_log_finish(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
    }

    public void initialize() {
    }

    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    public String getShortName() {
        return "CHECK_LIC_VALUES";
    }
}

/*
 * Deletes a SYSTEM_JOBS object together with its scheduler job. Both methods take the class name
 * from plpClass or, when that is missing, from the object's class id, calling message.err with
 * -20999 when the reference and its class id are both null. The execute method locks the row,
 * removes the linked job through DELETE_JOB when the job number is not zero, and deletes the
 * object and flushes the cache only when no plpClass was passed. The work sits between start and
 * finish log records.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DELETE$AUTO extends BusinessPackage {
    @Redirect(proc = "DELETE$AUTO_VALIDATE")
    public void DELETE$AUTO_VALIDATE(SystemJobs.Ref THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
        SystemJobs.Ref SELF = new SystemJobs.Ref(THIS);
        Varchar2 CLASSNAME;
        if (plpClass != null && !plpClass.isNull_booleanValue()) {
            CLASSNAME = new Varchar2(plpClass);
        } else {
            // Both the reference and its class id must be null for the OBJECT_NOT_FOUND error. A
            // null reference that still has a class id goes on.
            if (SELF.isNull_booleanValue() && SELF.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            CLASSNAME = new Varchar2(SELF.getClassId());
        }
    }

    @Redirect(proc = "DELETE$AUTO_EXECUTE")
    public void DELETE$AUTO_EXECUTE(SystemJobs.Ref THIS, Varchar2 plpClass) {
        SystemJobs.Ref SELF = new SystemJobs.Ref(THIS);
        Varchar2 CLASSNAME;
        if (plpClass != null && !plpClass.isNull_booleanValue()) {
            CLASSNAME = new Varchar2(plpClass);
        } else {
            if (SELF.isNull_booleanValue() && SELF.getClassId().isNull_booleanValue()) {
                Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            CLASSNAME = new Varchar2(SELF.getClassId());
        }
        final Varchar2 ID = new Varchar2((Object) SELF.getId());
        final Varchar2 CLS = new Varchar2(SELF.getClassId());
        // Takes an UPGRADE_NOWAIT lock before any change, so a row that is already locked is not
        // waited on. A null reference is not locked.
        if (!SELF.isNull_booleanValue()) SELF.lock$(LockMode.UPGRADE_NOWAIT);
        write_log_start(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
        final ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();

        // A null job number becomes 0. For example, job 15 leads to DELETE_JOB_EXECUTE(SELF,
        // CLASSNAME), while null or 0 skips the job removal.
        N.assign(standard.nvl(SELF.getJob(), new ru.fentetec.platform.core.runtime.type.Number(0L)));
        if (N.ne(new ru.fentetec.platform.core.runtime.type.Number(0L)).booleanValue()) {
            Context.getPackage(DELETE_JOB.class).DELETE_JOB_EXECUTE(SELF, CLASSNAME);
        }
        // When a class name was passed in, only the job removal above runs and the object itself
        // stays. Otherwise the object is deleted and the cache is flushed, so that no cached copy
        // of the deleted object is left.
        if ((plpClass == null || plpClass.isNull_booleanValue()) && (SELF != null && !SELF.isNull_booleanValue())) {
            SELF.delete();
            cache_mgr.cache_flush();
        }
        write_log_finish(new Varchar2("L"), (ID.concat(".")).concat(CLS), new ru.fentetec.platform.core.runtime.type.Number());
    }

    public void initialize() {
    }

    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    public String getShortName() {
        // The short name uses "#" where the Java class name has "$".
        return "DELETE#AUTO";
    }
}

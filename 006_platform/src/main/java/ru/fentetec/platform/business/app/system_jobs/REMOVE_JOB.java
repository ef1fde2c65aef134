/*
 * Takes a SYSTEM_JOBS record out of the job list. REMOVE_JOB_EXECUTE resolves the caller name,
 * locks the record and branches on its job number. A null number only reports that the operation
 * is not listed. A non-zero number is handed to DELETE_JOB_EXECUTE, while zero clears the run
 * statistics in place. Both non-null paths then clear the scheduling fields and print a removal
 * line, and each path closes the log entry it opened. REMOVE_JOB_VALIDATE repeats the caller
 * resolution and its not-found check.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class REMOVE_JOB extends BusinessPackage
{

  @Redirect(proc = "REMOVE_JOB_VALIDATE")
  public void REMOVE_JOB_VALIDATE(SystemJobs.Ref THIS, Varchar2 P_CALLER, Varchar2 P_MESSAGE, Varchar2 P_INFO)
  {
    final SystemJobs.Ref X = new SystemJobs.Ref(THIS);
    final Varchar2 CALLER;
    if ((P_CALLER != null) && !P_CALLER.isNull_booleanValue()) {
      // A caller matching "$$$%" is replaced by the record's class id; any other non-null caller
      // is kept as given.
      CALLER = P_CALLER.like("$$$%").booleanValue() ? new Varchar2(X.getClassId()) : new Varchar2(P_CALLER);
    }
    else {
      // Without a caller, a record that is null and also has no class id reports OBJECT_NOT_FOUND
      // with code -20999 before falling back to the class id.
      if (X.isNull_booleanValue() && X.getClassId().isNull_booleanValue()) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
      }
      CALLER = new Varchar2(X.getClassId());
    }
  }

  /**
   * A shared zero, used both to test the job number and to reset the counters.
   */
  static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);

  @Redirect(proc = "REMOVE_JOB_EXECUTE")
  public void REMOVE_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 P_CALLER)
  {
    final SystemJobs.Ref X = new SystemJobs.Ref(THIS);
    final Varchar2 CALLER;
    if ((P_CALLER != null) && !P_CALLER.isNull_booleanValue()) {
      CALLER = P_CALLER.like("$$$%").booleanValue() ? new Varchar2(X.getClassId()) : new Varchar2(P_CALLER);
    }
    else {
      if (X.isNull_booleanValue() && X.getClassId().isNull_booleanValue()) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
      }
      CALLER = new Varchar2(X.getClassId());
    }
    Varchar2 OBJECT_ = new Varchar2((Object) X.getId()).concat(".").concat(new Varchar2(X.getClassId()));
    if (!X.isNull_booleanValue()) {
      // The lock comes before logging and any field change, and is requested only for a non-null
      // record.
      X.lock$(LockMode.UPGRADE_NOWAIT);
    }
    write_log_start(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
    final ru.fentetec.platform.core.runtime.type.Number JOB = new ru.fentetec.platform.core.runtime.type.Number();
    JOB.assign(X.getJob());
    // For a null job, nothing on the record changes. The message says the operation is not in the
    // job list, and the log is closed before returning.
    if(JOB.isNull_booleanValue()) {
      Context.getPackage(stdio.class).put_line_buf(new Varchar2("Операции \"")
        .concat(X.getName()).concat("\" нет в списке заданий...")
      );
      write_log_finish(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
      return;
    }
    else {
      // A non-zero job goes to DELETE_JOB_EXECUTE with the resolved caller and TRUE. Zero instead
      // resets the timing, submitter, counter and text fields on the record itself.
      if(JOB.ne(ZERO).booleanValue()) {
        Context.getPackage(ru.fentetec.platform.business.app.system_jobs.DELETE_JOB.class).DELETE_JOB_EXECUTE(X, CALLER, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
      }
      else {
        X.setStartTime((Date)null);
        X.setStopTime((Date)null);
        X.setSubmitTime((Date)null);
        X.setSubmitUser((Varchar2)null);
        X.setSuccess(ZERO);
        X.setFailures(ZERO);
        X.setTotal(ZERO);
        X.setInfo((Varchar2)null);
        X.setCode((Varchar2)null);
        X.setMask((Varchar2)null);
      }
      // This runs after both branches, so the job, srv, node and flags fields are nulled whichever
      // branch ran.
      X.setJob((ru.fentetec.platform.core.runtime.type.Number)null);
      X.setSrv((ru.fentetec.platform.core.runtime.type.Number)null);
      X.setNode((ru.fentetec.platform.core.runtime.type.Number)null);
      X.setFlags((ru.fentetec.platform.core.runtime.type.Number)null);
      Context.getPackage(stdio.class).put_line_buf(new Varchar2("Операция \"")
        .concat(X.getName()).concat("\" удалена из списка заданий.")
      );
      write_log_finish(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
      return;
    }
  }

  public void initialize() {
  }

  @Override
  public String getClassId() {
    return "SYSTEM_JOBS";
  }

  @Override
  public String getShortName() {
    return "REMOVE_JOB";
  }
}

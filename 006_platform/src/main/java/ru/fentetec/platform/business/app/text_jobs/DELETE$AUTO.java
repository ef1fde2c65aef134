/*
 * Deletes a TEXT_JOBS record. The execute method locks the job row and writes a start log entry
 * keyed "id.classId". It then runs the system-jobs DELETE$AUTO_EXECUTE on the same job. Only when
 * it was called without a class name does it set rights, delete the row and flush the cache before
 * logging the finish. The validate method performs no checks.
 */
package ru.fentetec.platform.business.app.text_jobs;

import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.rules;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DELETE$AUTO extends BusinessPackage implements IdentifierSelectingPackage {

  @Redirect(proc = "DELETE$AUTO_VALIDATE")
  public void DELETE$AUTO_VALIDATE(TextJobs.Ref self,
      Varchar2 className,
      Varchar2 P_MESSAGE,
      Varchar2 P_INFO) {
    // Declarations
    TextJobs.Ref  job  = new TextJobs.Ref(self);

    // Begin
    // the class name is evaluated but not used
    if ((className != null && !className.isNull_booleanValue()))
    {
      new Varchar2(className);
    }
    else
    {
      new Varchar2(job.getClassId());
    }
  }

  @Redirect(proc = "DELETE$AUTO_EXECUTE")
  public void DELETE$AUTO_EXECUTE(TextJobs.Ref self,
      Varchar2 className) {
    // Declarations
    TextJobs.Ref  job  = new TextJobs.Ref(self);

    // Begin
    // the class name is evaluated but not used
    if ((className != null && !className.isNull_booleanValue()))
    {
      new Varchar2(className);
    }
    else
    {
      new Varchar2(job.getClassId());
    }

    // The id and class id are read before any delete, so the finish log entry can still build its
    // key from them afterwards.
    Varchar2 v_id_ = new Varchar2((Object) job.getId());
    Varchar2 v_class_id_ = new Varchar2(job.getClassId());
    if (!job.isNull_booleanValue())
    {
      // Skipped when the reference is null; UPGRADE_NOWAIT asks for the row lock without waiting
      // on other holders.
      job.lock$(LockMode.UPGRADE_NOWAIT);
    }
    write_log_start(new Varchar2("L"),
      (v_id_.concat(".").concat(v_class_id_)), new Number());
    Context.getPackage(ru.fentetec.platform.business.app.system_jobs.DELETE$AUTO.class)
      .DELETE$AUTO_EXECUTE(job, new Varchar2("SYSTEM_JOBS"));
    // When a class name is passed, only locking, logging and the delegated delete run; this record
    // is removed only for a null or SQL-null className and a non-null job.
    if (((className == null
      || className.isNull_booleanValue())
      && (job != null
      && !job.isNull_booleanValue())))
    {
      rules.set_object_rights(job.getClassId(), job.getId(), "DELETE");
      job.delete();
      cache_mgr.cache_flush();
    }
    // Uses the same key as the start entry, e.g. id 42 and class TEXT_JOBS give "42.TEXT_JOBS".
    write_log_finish(new Varchar2("L"),
      (v_id_.concat(".").concat(v_class_id_)), new Number());
  }

  @Override
  public void initialize() {
    initializeConditionSelectedFields();
  }

  public void initializeConditionSelectedFields() {
  }

  @Override
  public String getClassId() {
    return "TEXT_JOBS";
  }

  @Override
  public String getShortName() {
    return "DELETE#AUTO";
  }
}

/*
 * Resolves the class name of a system-job record and, on execution, stores the record's id in the
 * EDIT_JOB_CLASS package between start and finish log entries. Both entry points copy P_REC into a
 * local reference and apply the same class-name rules. Only EXECUTE logs, stores the id and
 * returns a package name.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler="plp2java", version=1)
public class EDIT_JOB_CLASS_C extends BusinessPackage
{
  public EDIT_JOB_CLASS_C()
  {
  }

  /**
   * Raises error -20999 OBJECT_NOT_FOUND for SYSTEM_JOBS only when no class name is given and the
   * copied record reports null both for itself and for its class id. A class name starting with
   * "$$$" defers to the record's class id.
   */
  @Redirect(proc="EDIT_JOB_CLASS_C_VALIDATE")
  public void EDIT_JOB_CLASS_C_VALIDATE(SystemJobs.Ref P_REC, Varchar2 P_CLASS_NAME, Varchar2 P_MESSAGE, Varchar2 P_INFO)
  {
    Varchar2 V_CLASS_NAME = new Varchar2();
    SystemJobs.Ref REC = new SystemJobs.Ref(P_REC);
    if (!(P_CLASS_NAME != null && !P_CLASS_NAME.isNull_booleanValue()))
    {
      if (REC.isNull_booleanValue() && REC.getClassId().isNull_booleanValue())
      {
        Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
      }
      V_CLASS_NAME.assign(REC.getClassId());
    }
    else
    {
      if (P_CLASS_NAME.like("$$$%").booleanValue())
      {
        V_CLASS_NAME.assign(REC.getClassId());
      }
      else
      {
        V_CLASS_NAME.assign(P_CLASS_NAME);
      }
      // When a class name is supplied but the record and its class id are null, the supplied name,
      // including any "$$$" prefix, is written as the copy's class id.
      if (REC.isNull_booleanValue() && REC.getClassId().isNull_booleanValue())
      {
        REC.setClassId$(P_CLASS_NAME);
      }
    }
  }

  /**
   * Runs the same resolution, then writes ID_REC on the package returned by
   * Context.getPackage(EDIT_JOB_CLASS.class), so code reading that field sees this record's id.
   * Returns the literal "EDIT_JOB_CLASS".
   */
  @Redirect(proc="EDIT_JOB_CLASS_C_EXECUTE")
  public Varchar2 EDIT_JOB_CLASS_C_EXECUTE(SystemJobs.Ref P_REC, Varchar2 P_CLASS_NAME)
  {
    Varchar2 V_CLASS_NAME = new Varchar2();
    SystemJobs.Ref REC = new SystemJobs.Ref(P_REC);
    if (!(P_CLASS_NAME != null && !P_CLASS_NAME.isNull_booleanValue()))
    {
      if (REC.isNull_booleanValue() && REC.getClassId().isNull_booleanValue())
      {
        Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
      }
      V_CLASS_NAME.assign(REC.getClassId());
    }
    else
    {
      if (P_CLASS_NAME.like("$$$%").booleanValue())
      {
        V_CLASS_NAME.assign(REC.getClassId());
      }
      else
      {
        V_CLASS_NAME.assign(P_CLASS_NAME);
      }
      if (REC.isNull_booleanValue() && REC.getClassId().isNull_booleanValue())
      {
        REC.setClassId$(P_CLASS_NAME);
      }
    }
    // log key is "<id>.<class id>"
    Varchar2 REC_ID = new Varchar2((Object)REC.getId());
    Varchar2 REC_CLASS_ID = new Varchar2(REC.getClassId());
    // With id 42 and class SYSTEM_JOBS, both log calls use the key "42.SYSTEM_JOBS", so the start
    // and finish entries match.
    write_log_start(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
    Context.getPackage(EDIT_JOB_CLASS.class).ID_REC.assign(REC.getId());
    write_log_finish(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
    return new Varchar2("EDIT_JOB_CLASS");
  }

  public void initialize()
  {
  }

  public String getClassId()
  {
    return "SYSTEM_JOBS";
  }

  public String getShortName()
  {
    return "EDIT_JOB_CLASS_C";
  }
}

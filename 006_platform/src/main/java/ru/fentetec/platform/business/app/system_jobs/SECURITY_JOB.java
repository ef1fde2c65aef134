/*
 * Runs secadmin.changeuserdomains as a system job on a SYSTEM_JOBS object. Both methods resolve
 * the class id and the target reference by the same rules. SECURITY_JOB_EXECUTE alone wraps the
 * call between a start and a finish log entry, keyed by the target's id and class id.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.secadmin;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Использовать для изменения состояния безопасности.
 */

@CompilerInfo(compiler = "plp2java", version = 1)
public class SECURITY_JOB extends BusinessPackage
{

  @Redirect(proc = "SECURITY_JOB_VALIDATE")
  public void SECURITY_JOB_VALIDATE(SystemJobs.Ref THIS, Varchar2 P_CLASS_ID, Varchar2 P_MESSAGE, Varchar2 P_INFO)
  {
    // When P_CLASS_ID is null, the default is THIS's class id, or "SYSTEM_JOBS" without THIS. A
    // "$$$%" value is shortened with substr(5), and anything else is taken as passed.
    final Varchar2 CLASS_ID = ((THIS == null) || THIS.isNull_booleanValue()) ? ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS")  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID)) : ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2(THIS.getClassId())  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID));
    SystemJobs.Ref X = ((THIS == null) || THIS.isNull_booleanValue()) ? new SystemJobs.Ref(valmgr._static(CLASS_ID).toNumber()) : new SystemJobs.Ref(THIS);
  }

  @Redirect(proc = "SECURITY_JOB_EXECUTE")
  public void SECURITY_JOB_EXECUTE(SystemJobs.Ref THIS, Varchar2 P_CLASS_ID)
  {
    final Varchar2 CLASS_ID = ((THIS == null) || THIS.isNull_booleanValue()) ? ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS")  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID)) : ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2(THIS.getClassId())  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID));
    // With a null THIS the reference comes from valmgr._static for the resolved class id, so an
    // explicit P_CLASS_ID decides which class supplies it.
    SystemJobs.Ref X = ((THIS == null) || THIS.isNull_booleanValue()) ? new SystemJobs.Ref(valmgr._static(CLASS_ID).toNumber()) : new SystemJobs.Ref(THIS);
    Varchar2 OBJECT_ = new Varchar2((Object) X.getId()).concat(".").concat(new Varchar2(X.getClassId()));
    // The start and finish entries share OBJECT_, such as "7.SYSTEM_JOBS" for id 7. No finish
    // entry is written if changeuserdomains does not return normally.
    write_log_start(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
    secadmin secadmin = Context.getPackage(ru.fentetec.platform.business.runtime.core.secadmin.class);
    secadmin.changeuserdomains();
    write_log_finish(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
  }

  public void initialize() {
  }

  @Override
  public String getClassId() {
    return "SYSTEM_JOBS";
  }

  @Override
  public String getShortName() {
    return "SECURITY_JOB";
  }
}

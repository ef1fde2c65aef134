/*
 * Runs the num_mgr sequence-preparation step as a system job on a SYSTEM_JOBS object.
 * PREPARE_RES_SEQ_VALIDATE and PREPARE_RES_SEQ_EXECUTE resolve the class id and the target
 * reference by the same rules. Only EXECUTE then writes a start log entry, calls
 * num_mgr.prepare_res_sequences and writes a finish entry under the same object key.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.num_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class PREPARE_RES_SEQ extends BusinessPackage
{
  @Redirect(proc = "PREPARE_RES_SEQ_VALIDATE")
  public void PREPARE_RES_SEQ_VALIDATE(SystemJobs.Ref THIS, Varchar2 P_CLASS_ID, Varchar2 P_MESSAGE, Varchar2 P_INFO)
  {
    // Without THIS, a null P_CLASS_ID gives "SYSTEM_JOBS"; with THIS, a null P_CLASS_ID gives
    // THIS's class id. In both cases a value matching "$$$%" is cut with substr(5), and any other
    // value is used as passed, so "ABC" yields "ABC".
    final Varchar2 CLASS_ID = ((THIS == null) || THIS.isNull_booleanValue()) ? ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS")  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID)) : ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2(THIS.getClassId())  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID));
    SystemJobs.Ref X = ((THIS == null) || THIS.isNull_booleanValue()) ? new SystemJobs.Ref(valmgr._static(CLASS_ID).toNumber()) : new SystemJobs.Ref(THIS);
  }

  @Redirect(proc = "PREPARE_RES_SEQ_EXECUTE")
  public void PREPARE_RES_SEQ_EXECUTE(SystemJobs.Ref THIS, Varchar2 P_CLASS_ID)
  {
    final Varchar2 CLASS_ID = ((THIS == null) || THIS.isNull_booleanValue()) ? ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2("SYSTEM_JOBS")  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID)) : ((P_CLASS_ID == null) || P_CLASS_ID.isNull_booleanValue()) ? new Varchar2(THIS.getClassId())  : (P_CLASS_ID.like("$$$%").booleanValue() ?  new Varchar2(P_CLASS_ID.substr(5))  : new Varchar2(P_CLASS_ID));
    // With a null THIS the target is built from the number valmgr._static returns for CLASS_ID;
    // otherwise it wraps THIS.
    SystemJobs.Ref X = ((THIS == null) || THIS.isNull_booleanValue()) ? new SystemJobs.Ref(valmgr._static(CLASS_ID).toNumber()) : new SystemJobs.Ref(THIS);
    // The log key is the id, a dot and the class id: id 42 of class SYSTEM_JOBS gives
    // "42.SYSTEM_JOBS".
    Varchar2 OBJECT_ = new Varchar2((Object) X.getId()).concat(".").concat(new Varchar2(X.getClassId()));
    // If prepare_res_sequences does not return normally, execution never reaches the matching
    // finish entry.
    write_log_start(new Varchar2("L"), OBJECT_, new ru.fentetec.platform.core.runtime.type.Number());
    num_mgr num_mgr = Context.getPackage(ru.fentetec.platform.business.runtime.core.num_mgr.class);
    num_mgr.prepare_res_sequences();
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
    return "PREPARE_RES_SEQ";
  }
}

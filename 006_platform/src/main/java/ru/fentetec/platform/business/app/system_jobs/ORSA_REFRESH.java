/*
 * Clears the report queue of ORSA jobs as a SYSTEM_JOBS operation. Both entry points resolve the
 * job object and its class in the same way. ORSA_REFRESH_EXECUTE then calls
 * report_mgr.clear_orsa_jobs and prints how many queue records were removed. That work sits
 * between start and finish log entries keyed by the object's id and class.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.report_mgr;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class ORSA_REFRESH extends BusinessPackage {
	
	public void initialize() {

	}

	@Override
	public java.lang.String getClassId() {
      return "SYSTEM_JOBS";
    }

	@Override
	public java.lang.String getShortName() {
      return "ORSA_REFRESH";
    }

	@Redirect(proc = "ORSA_REFRESH_VALIDATE")
    public void ORSA_REFRESH_VALIDATE(
    		ru.fentetec.platform.business.orm.SystemJobs.Ref THIS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO) {
        {
          ru.fentetec.platform.business.orm.SystemJobs.Ref V$OBJ;
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS;
          // Unlike NEW$AUTO, a "$$$" prefix is stripped even when THIS is set, and a null
          // PLP$CLASS falls back to THIS's own class; THIS is wrapped in a new Ref.
          if (THIS != null && !THIS.isNull_booleanValue()) {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2(THIS.getClassId());
            V$OBJ = new SystemJobs.Ref(THIS);
          }} else {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYSTEM_JOBS");
            // Without a usable THIS, the reference is built from the number that valmgr._static
            // returns for the resolved class; no metamodel ancestry check is made.
            V$OBJ = (new SystemJobs.Ref(valmgr._static(V$CLASS).toNumber()));
          }}
        }
    }

	/**
	 * The job object is neither locked nor changed here; it serves only to form the log key.
	 */
	@Redirect(proc = "ORSA_REFRESH_EXECUTE")
    public void ORSA_REFRESH_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS) {
        {
          ru.fentetec.platform.business.orm.SystemJobs.Ref V$OBJ;
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS;
          if (THIS != null && !THIS.isNull_booleanValue()) {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2(THIS.getClassId());
            V$OBJ = new SystemJobs.Ref(THIS);
          }} else {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYSTEM_JOBS");
            V$OBJ = (new SystemJobs.Ref(valmgr._static(V$CLASS).toNumber()));
          }}
          ru.fentetec.platform.core.runtime.type.Varchar2 V$ID = new Varchar2((Object) (V$OBJ.getId()));
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS_SJ = new Varchar2(V$OBJ.getClassId());
          // For an object with id 7 of class SYSTEM_JOBS the key is "7.SYSTEM_JOBS", and the
          // finish entry below uses the same key.
          write_log_start(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
          // N is a 38-digit integer that receives the count clear_orsa_jobs returns for a new Date
          // value; the count is converted to text for the printed line.
          ru.fentetec.platform.core.runtime.type.Number N = new Number(38, 0);
          N.assign(Context.<report_mgr>getPackage(report_mgr.class).clear_orsa_jobs(new Date()));
          Context.<stdio>getPackage(stdio.class).put_line_buf(new Varchar2("Удалено ").concat(N.toVarchar2()).concat(new Varchar2(" записей очереди отчетов.")));
          // Logged only after the clear and the print; an exception before this line leaves no
          // finish entry.
          write_log_finish(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
        }
    }
}

/*
 * Refreshes the cache pipes and then clears the executor's pipes as a SYSTEM_JOBS operation. Both
 * entry points resolve the job object and class the same way: THIS is wrapped if present,
 * otherwise the class comes from PLP$CLASS or the SYSTEM_JOBS default. PIPES_REFRESH_EXECUTE does
 * its two calls between start and finish log entries keyed by "id.class". Nothing is printed,
 * saved or locked.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class PIPES_REFRESH extends BusinessPackage {
	
	public void initialize() {

	}

	@Override
	public java.lang.String getClassId() {
      return "SYSTEM_JOBS";
    }

	@Override
	public java.lang.String getShortName() {
      return "PIPES_REFRESH";
    }

	@Redirect(proc = "PIPES_REFRESH_VALIDATE")
    public void PIPES_REFRESH_VALIDATE(
    		ru.fentetec.platform.business.orm.SystemJobs.Ref THIS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO) {
        {
          ru.fentetec.platform.business.orm.SystemJobs.Ref V$OBJ;
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS;
          // A set THIS keeps its own class unless PLP$CLASS gives one; a "$$$" prefix is stripped
          // in both branches.
          if (THIS != null && !THIS.isNull_booleanValue()) {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2(THIS.getClassId());
            V$OBJ = new SystemJobs.Ref(THIS);
          }} else {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYSTEM_JOBS");
            // Without a usable THIS, the reference comes from the number that valmgr._static
            // returns for the class; no ancestry check against SYSTEM_JOBS is made.
            V$OBJ = (new SystemJobs.Ref(valmgr._static(V$CLASS).toNumber()));
          }}
        }
    }

	/**
	 * The object only supplies the id and class for the log key; its fields are not read or
	 * written.
	 */
	@Redirect(proc = "PIPES_REFRESH_EXECUTE")
    public void PIPES_REFRESH_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS) {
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
          // The start entry is written before either pipe call, so a failure inside them leaves a
          // start entry without a matching finish.
          write_log_start(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
          // The cache pipes are refreshed with FALSE first; the executor pipes are cleared with
          // TRUE, TRUE only after that call returns.
          Context.<cache_mgr>getPackage(cache_mgr.class).refresh_cache_pipes(Boolean.FALSE);
          Context.<executor>getPackage(executor.class).clear_pipes(Boolean.TRUE, Boolean.TRUE);
          // Uses the same "id.class" key as the start entry, e.g. "7.SYSTEM_JOBS".
          write_log_finish(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
        }
    }
}

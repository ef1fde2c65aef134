/*
 * Resolves a diary reference and class, proposes a default period, and on execute publishes that
 * period into session context for the diary views. Validate only writes the proposed bounds into
 * the caller's date parameters. Execute formats the bounds it receives as text under DIARY_BEGIN
 * and DIARY_END, between start and finish log entries. The views read those keys back, so they
 * filter on the window that execute last set in the session.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class VALSH_FILTER extends BusinessPackage {


	/**
	 * Class resolution: a non-null PLP$CLASS that starts with $$$ is taken from position 5 on, and
	 * any other non-null value is used as is. A null one falls back to the diary's class, or to
	 * SYS_DIARYS_DBI when there is no diary.
	 */
	@Redirect(proc = "VALSH_FILTER_VALIDATE")
	public void VALSH_FILTER_VALIDATE(SysDiarysDbi.Ref diary, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO, Date P_BEGDATE, Date P_ENDDATE) {
		Varchar2 V_CLASS;

		SysDiarysDbi.Ref R_DIARY;

		if (diary != null && !diary.isNull_booleanValue()) {
		    V_CLASS = ( (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) 
		    ? (PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2(diary.getClassId()) );
		    R_DIARY = new SysDiarysDbi.Ref(diary);
		}
		else {
		    V_CLASS = ( (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) 
		    ? (PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYS_DIARYS_DBI") );
		    // Without a diary, the reference is built from the number that valmgr._static returns
		    // for the resolved class.
		    R_DIARY = new SysDiarysDbi.Ref(valmgr._static(V_CLASS).toNumber());
		}
		
		// default period: one day before and one day after the current time
		P_BEGDATE.assign(standard.systimestamp().subtract(new ru.fentetec.platform.core.runtime.type.Number(1L) ));
		P_ENDDATE.assign(standard.systimestamp().add(new ru.fentetec.platform.core.runtime.type.Number(1L) ));
    }
	
	/**
	 * Resolves class and reference the same way validate does, and uses the reference only to
	 * label the log entries.
	 */
	@Redirect(proc = "VALSH_FILTER_EXECUTE")
	public void VALSH_FILTER_EXECUTE(SysDiarysDbi.Ref diary, Varchar2 PLP$CLASS, Date P_BEGDATE, Date P_ENDDATE) {
	    Varchar2 V_CLASS;
	    SysDiarysDbi.Ref R_DIARY;

	    if (diary != null && !diary.isNull_booleanValue()) {
	      V_CLASS = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ?
	              (PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2(diary.getClassId());
	      R_DIARY = new SysDiarysDbi.Ref(diary);
		} else {
		    V_CLASS = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) ?
		            (PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYS_DIARYS_DBI");
			  R_DIARY = new SysDiarysDbi.Ref(valmgr._static(V_CLASS).toNumber());
		}

	    // Log key of the form id.class; for example, reference 42 of SYS_DIARYS_DBI gives
	    // 42.SYS_DIARYS_DBI. Start and finish get the same key.
	    final Varchar2 DEFINITION = new Varchar2((Object) R_DIARY.getId()).concat(".").concat(new Varchar2(R_DIARY.getClassId()));

	    write_log_start(new Varchar2("L"),
              DEFINITION,
              new ru.fentetec.platform.core.runtime.type.Number());

	    // This mask drops fractional seconds, and the views parse with the same text, so the two
	    // must change together.
	    final Varchar2 V_TIME_FORMAT = new Varchar2(30, new Varchar2("YYYY-MM-DD HH24:MI:SS"));

       // the period bounds are read back by the diary views through sys_context
       Context.getPackage(executor.class).set_context(new Varchar2("DIARY_BEGIN"),  standard.to_char(P_BEGDATE, V_TIME_FORMAT));
       Context.getPackage(executor.class).set_context(new Varchar2("DIARY_END"),    standard.to_char(P_ENDDATE, V_TIME_FORMAT));

	    write_log_finish(new Varchar2("L"),
              DEFINITION,
              new ru.fentetec.platform.core.runtime.type.Number());
	  }
	
	

	@Override
	public void initialize() {

	}

	@Override
	public String getClassId() {
		return "SYS_DIARYS_DBI";
	}

	@Override
	public String getShortName() {
		return "VALSH_FILTER";
	}
}

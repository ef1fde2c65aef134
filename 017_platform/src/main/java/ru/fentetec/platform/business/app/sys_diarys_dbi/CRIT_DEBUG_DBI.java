/*
 * Validate and execute handlers that resolve a target reference and class, then pass the work to
 * CRIT_DIARY_DBI with a new empty reference and no class. When THIS is null, the reference comes
 * from the value resolved for the class; otherwise THIS is copied. Execute brackets the delegated
 * call with start and finish log entries keyed by id and class.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CRIT_DEBUG_DBI extends BusinessPackage {
	
	public void initialize() {}
	
	@Override
	public String getClassId() {
		return "SYS_DIARYS_DBI";
	}
	
	@Override
	public String getShortName() {
		return "CRIT_DEBUG_DBI";
	}
	
	@Redirect(proc = "CRIT_DEBUG_DBI_VALIDATE")
	public void CRIT_DEBUG_DBI_VALIDATE(SysDiarysDbi.Ref THIS, Varchar2 PLP$CLASS,
			Varchar2 P_MESSAGE, Varchar2 P_INFO, Date P_BEGDATE, Date P_ENDDATE) {
		Varchar2 V_CLASS = new Varchar2();
		SysDiarysDbi.Ref thisRef;
		// With no instance, the class alone decides what thisRef points at. A null class gives
		// this package's SYS_DIARYS_DBI, a $$$ prefix keeps the text from position 5 on, and
		// anything else is used directly.
		if (THIS == null || THIS.isNull_booleanValue()) {
			if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
				V_CLASS.assign(CRIT_DEBUG_DBI.this.getClassId());
			} else if (PLP$CLASS.like("$$$%").booleanValue()) {
				V_CLASS.assign(PLP$CLASS.substr(5));
			} else {
				V_CLASS.assign(PLP$CLASS);
			}
			// The value valmgr._static returns for V_CLASS is converted to a Number and used as
			// the reference id.
			thisRef = new SysDiarysDbi.Ref(valmgr._static(V_CLASS).toNumber());
		} else {
			if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
				V_CLASS.assign(THIS.getClassId());
			} else if (PLP$CLASS.like("$$$%").booleanValue()) {
				V_CLASS.assign(PLP$CLASS.substr(5));
			} else {
				V_CLASS.assign(PLP$CLASS);
			}
			thisRef = new SysDiarysDbi.Ref(THIS);
		}
		
		SysDiarysDbi.Ref V_REF = new SysDiarysDbi.Ref();
		// P_MESSAGE, P_INFO and both dates pass through unchanged, but the delegate receives the
		// empty V_REF rather than thisRef.
		Context.getPackage(CRIT_DIARY_DBI.class).CRIT_DIARY_DBI_VALIDATE(
				V_REF, (Varchar2) null, P_MESSAGE, P_INFO, P_BEGDATE, P_ENDDATE);
		
	}
	
	
	@Redirect(proc = "CRIT_DEBUG_DBI_EXECUTE")
	public void CRIT_DEBUG_DBI_EXECUTE(SysDiarysDbi.Ref THIS, Varchar2 PLP$CLASS, Date P_BEGDATE, Date P_ENDDATE) {
		Varchar2 V_CLASS = new Varchar2();
		SysDiarysDbi.Ref thisRef;
		
		if (THIS == null || THIS.isNull_booleanValue()) {
			if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
				V_CLASS.assign(CRIT_DEBUG_DBI.this.getClassId());
			} else if (PLP$CLASS.like("$$$%").booleanValue()) {
				V_CLASS.assign(PLP$CLASS.substr(5));
			} else {
				V_CLASS.assign(PLP$CLASS);
			}
			thisRef = new SysDiarysDbi.Ref(valmgr._static(V_CLASS).toNumber());
		} else {
			if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
				V_CLASS.assign(THIS.getClassId());
			} else if (PLP$CLASS.like("$$$%").booleanValue()) {
				V_CLASS.assign(PLP$CLASS.substr(5));
			} else {
				V_CLASS.assign(PLP$CLASS);
			}
			thisRef = new SysDiarysDbi.Ref(THIS);
		}
		
		Varchar2 thisId = new Varchar2((Object) thisRef.getId());
		Varchar2 className = new Varchar2(thisRef.getClassId());
		
		// Nothing here catches exceptions, so if the delegated execute throws, the finish entry
		// below is not written.
		super.write_log_start(new Varchar2("L"), thisId.concat(".").concat(className),
				new ru.fentetec.platform.core.runtime.type.Number());
		
		SysDiarysDbi.Ref V_REF = new SysDiarysDbi.Ref();
		Context.getPackage(CRIT_DIARY_DBI.class).CRIT_DIARY_DBI_EXECUTE(
				V_REF, (Varchar2) null, P_BEGDATE, P_ENDDATE);
		
		super.write_log_finish(new Varchar2("L"), thisId.concat(".").concat(className),
				new ru.fentetec.platform.core.runtime.type.Number());
		
	}
}

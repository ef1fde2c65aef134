/*
 * Validate and execute handlers for configuration info of a SYS_DIARYS_DBI object. Validate stores
 * configuration text for the referenced object's id in the shared V_INFO field, but only when the
 * message is DEFAULT. Execute only writes a start log entry and a finish log entry, both keyed by
 * the object's id and class.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CONFIG_INFO extends BusinessPackage {
	/**
	 * Kept on the package instance, so a later DEFAULT validate overwrites the text left by an
	 * earlier one.
	 */
	public final Varchar2 V_INFO = new Varchar2(32000);
	
	@Redirect(proc = "CONFIG_INFO_VALIDATE")
	public void CONFIG_INFO_VALIDATE(SysDiarysDbi.Ref THIS,
			Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
		SysDiarysDbi.Ref thisRef = new SysDiarysDbi.Ref(THIS);
		Varchar2 V_CLASS = new Varchar2();
		
		
		// A null or null-valued class, or one starting with $$$, falls back to the class of THIS;
		// any other value is used as given.
		if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
			V_CLASS.assign(thisRef.getClassId());
		} else if (PLP$CLASS.like("$$$%").booleanValue()) {
			V_CLASS.assign(thisRef.getClassId());
		} else {
			V_CLASS.assign(PLP$CLASS);
		}
		// Only the message DEFAULT loads info; any other message leaves V_INFO as it was.
		if ((P_MESSAGE.eq(new Varchar2("DEFAULT"))).booleanValue()) {
			V_INFO.assign(Context.getPackage(LIB.class).GETCONFIGURATIONINFO(
					thisRef.getId().toVarchar2()));
			
		}
		
	}
	
	@Redirect(proc = "CONFIG_INFO_EXECUTE")
	public void CONFIG_INFO_EXECUTE(SysDiarysDbi.Ref THIS, Varchar2 PLP$CLASS) {
		SysDiarysDbi.Ref thisRef = new SysDiarysDbi.Ref(THIS);
		Varchar2 V_CLASS = new Varchar2();
		
		if (PLP$CLASS == null || PLP$CLASS.isNull_booleanValue()) {
			V_CLASS.assign(thisRef.getClassId());
		} else if (PLP$CLASS.like("$$$%").booleanValue()) {
			V_CLASS.assign(thisRef.getClassId());
		} else {
			V_CLASS.assign(PLP$CLASS);
		}
		
		Varchar2 THIS_id = new Varchar2((Object) thisRef.getId());
		Varchar2 THIS_classId = new Varchar2(thisRef.getClassId());
		// The log key is id.classId, so an object with id 42 and class SYS_DIARYS_DBI gives
		// 42.SYS_DIARYS_DBI. The same key closes the entry below with nothing run in between.
		super.write_log_start(new Varchar2("L"), THIS_id.concat(".").concat(THIS_classId),
				new ru.fentetec.platform.core.runtime.type.Number());
		
		super.write_log_finish(new Varchar2("L"), THIS_id.concat(".").concat(THIS_classId),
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
		return "CONFIG_INFO";
	}
}

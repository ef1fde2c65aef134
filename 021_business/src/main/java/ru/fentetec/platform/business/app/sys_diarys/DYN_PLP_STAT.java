/*
 * Writes diagnostic data for the SYS_DIARYS class on request. The execute entry point writes a
 * start log record, has PLP_DIAG_INTO_DB dump the diagnostics, then writes a finish log record
 * with the same key. The validate entry point does nothing.
 */
package ru.fentetec.platform.business.app.sys_diarys;

import ru.fentetec.platform.business.orm.Metaclass;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(version=1, compiler="plp2java")
public class DYN_PLP_STAT extends BusinessPackage {

	@Redirect(proc="DYN_PLP_STAT_VALIDATE")
	public void DYN_PLP_STAT_VALIDATE(Metaclass cls, Varchar2 objectId, Varchar2 p_Message, Varchar2 p_Info) {
	}

	@Redirect(proc="DYN_PLP_STAT_EXECUTE")
	public void DYN_PLP_STAT_EXECUTE(Metaclass cls, Varchar2 objectId) {

      Varchar2 lb_classId   = new Varchar2(getClassId().toString());
      // The start and finish calls share this key (a zero joined by a dot to the class id), so the
      // two log records can be matched.
      Varchar2 ls_key_value = new Varchar2(0L).concat(".").concat(lb_classId);
      write_log_start(new Varchar2("L"),ls_key_value,new ru.fentetec.platform.core.runtime.type.Number());

    	// The package instance is obtained through Context rather than constructed here.
    	PLP_DIAG_INTO_DB sysDiagPack = Context.getPackage(PLP_DIAG_INTO_DB.class);

        sysDiagPack.DIAGINFOINTODB();

        // This is reached only if DIAGINFOINTODB returns normally, because an exception there
        // skips the finish record.
        write_log_finish(new Varchar2("L"),ls_key_value,new ru.fentetec.platform.core.runtime.type.Number());
		
	}

	@Override
	public String getClassId() {
		return "SYS_DIARYS";
	}

	@Override
	public String getShortName() {
		return "DYN_PLP_STAT";
	}

	@Override
	public void initialize() {
	}
	
}

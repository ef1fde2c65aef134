/*
 * Forwards validation and execution for the SYS_DIARYS_DBI criterion to the CRIT_DIARY_DBI package
 * obtained from Context, and that package does all the date handling. Each entry point first
 * resolves its object reference the same way CRIT_DIARY_DBI does. The execute path also wraps the
 * forwarded call in its own start and finish log pair, so the delegate's log entries nest inside
 * it.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CRIT_EXEC_DBI extends BusinessPackage {

    /**
     * The Ref resolved here is not kept. The delegate gets a fresh Ref and a null class name, so
     * it falls back to the ref's class id or to SYS_DIARYS_DBI.
     */
    @Redirect(proc = "CRIT_EXEC_DBI_VALIDATE")
    public void CRIT_EXEC_DBI_VALIDATE(SysDiarysDbi.Ref _thisRef, Varchar2 _thisClassName, Varchar2 P_MESSAGE, Varchar2 P_INFO, Date P_BEGDATE, Date P_ENDDATE) {
        if (_thisRef != null && !_thisRef.isNull_booleanValue()) {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2(_thisRef.getClassId());
            new SysDiarysDbi.Ref(_thisRef);
        }
        else {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2("SYS_DIARYS_DBI");
            new SysDiarysDbi.Ref(valmgr._static(thisClassName).toNumber());
        }

    SysDiarysDbi.Ref V_REF = new SysDiarysDbi.Ref();
    // The same P_BEGDATE and P_ENDDATE objects are passed on, so the delegate's in-place defaults
    // and normalisation reach this method's caller.
    Context.getPackage(CRIT_DIARY_DBI.class).CRIT_DIARY_DBI_VALIDATE(V_REF, null, P_MESSAGE,P_INFO, P_BEGDATE,P_ENDDATE );
    }

    @Redirect(proc = "CRIT_EXEC_DBI_EXECUTE")
    public void CRIT_EXEC_DBI_EXECUTE(SysDiarysDbi.Ref _thisRef, Varchar2 _thisClassName, Date P_BEGDATE, Date P_ENDDATE) {
        SysDiarysDbi.Ref thisRef;
        if (_thisRef != null && !_thisRef.isNull_booleanValue()) {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2(_thisRef.getClassId());
            thisRef = new SysDiarysDbi.Ref(_thisRef);
        }
        else {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2("SYS_DIARYS_DBI");
            thisRef = new SysDiarysDbi.Ref(valmgr._static(thisClassName).toNumber());
        }

    // The log key is "id.classId" of the reference resolved above.
    final Varchar2 thisId = new Varchar2((Object) thisRef.getId());
    final Varchar2 thisClassId = new Varchar2(thisRef.getClassId());
    write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
        SysDiarysDbi.Ref V_REF = new SysDiarysDbi.Ref();
        // The delegate normalises and stores copies only, so the caller's dates come back
        // unchanged.
        Context.getPackage(CRIT_DIARY_DBI.class).CRIT_DIARY_DBI_EXECUTE(V_REF, null, P_BEGDATE, P_ENDDATE );
    write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
    }

    public void initialize() {
    }
    public String getClassId() {
        return "SYS_DIARYS_DBI";
    }
    public String getShortName() {
        return "CRIT_EXEC_DBI";
    }


}

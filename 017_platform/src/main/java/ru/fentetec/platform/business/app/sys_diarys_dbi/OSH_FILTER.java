/*
 * Implements a validate/execute pair that sets the date window used to filter diary records. Both
 * methods first resolve a record reference: either from THIS, or, when THIS is null, from
 * valmgr._static applied to the class name, which defaults to "SYS_DIARYS_DBI". Validate fills the
 * two date parameters with a window one unit before and after the current timestamp. Execute
 * formats the chosen dates and stores them in the executor context under DIARY_BEGIN and
 * DIARY_END, wrapped between a start and a finish log entry.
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
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(
   compiler = "plp2java",
   version = 1
)
public class OSH_FILTER extends BusinessPackage {
   public OSH_FILTER() {
   }

   @Redirect(
      proc = "OSH_FILTER_VALIDATE"
   )
   public void OSH_FILTER_VALIDATE(SysDiarysDbi.Ref THIS, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO, Date P_BEGDATE, Date P_ENDDATE) {
      Varchar2 v_className = null;
      SysDiarysDbi.Ref THIS$;
      // Unlike the sibling operations, a "$$$"-prefixed className here is replaced by
      // className.substr(5) rather than by the record's class id.
      if (THIS != null && !THIS.isNull_booleanValue()) {
         if (className != null && !className.isNull_booleanValue()) {
            if (className.like("$$$%").booleanValue()) {
               v_className = new Varchar2(className.substr(5));
            } else {
               v_className = new Varchar2(className);
            }
         } else {
            v_className = new Varchar2(THIS.getClassId());
         }

         THIS$ = new SysDiarysDbi.Ref(THIS);
      } else {
         if (className != null && !className.isNull_booleanValue()) {
            if (className.like("$$$%").booleanValue()) {
               v_className = new Varchar2(className.substr(5));
            } else {
               v_className = new Varchar2(className);
            }
         } else {
            v_className = new Varchar2("SYS_DIARYS_DBI");
         }

         // With no THIS, the reference is built from the number that valmgr._static returns for
         // the resolved class name. THIS$ therefore always holds a reference afterwards, whichever
         // branch ran.
         THIS$ = new SysDiarysDbi.Ref(valmgr._static(v_className).toNumber());
      }

      // The defaults span systimestamp minus 1 to systimestamp plus 1, written into the caller's
      // Date objects through assign.
      P_BEGDATE.assign(standard.systimestamp().subtract(new Number(1L)));
      P_ENDDATE.assign(standard.systimestamp().add(new Number(1L)));
   }

   @Redirect(
      proc = "OSH_FILTER_EXECUTE"
   )
   public void OSH_FILTER_EXECUTE(SysDiarysDbi.Ref THIS, Varchar2 className, Date P_BEGDATE, Date P_ENDDATE) {
      Varchar2 v_className = null;
      SysDiarysDbi.Ref THIS$;
      if (THIS != null && !THIS.isNull_booleanValue()) {
         if (className != null && !className.isNull_booleanValue()) {
            if (className.like("$$$%").booleanValue()) {
               v_className = new Varchar2(className.substr(5));
            } else {
               v_className = new Varchar2(className);
            }
         } else {
            v_className = new Varchar2(THIS.getClassId());
         }

         THIS$ = new SysDiarysDbi.Ref(THIS);
      } else {
         if (className != null && !className.isNull_booleanValue()) {
            if (className.like("$$$%").booleanValue()) {
               v_className = new Varchar2(className.substr(5));
            } else {
               v_className = new Varchar2(className);
            }
         } else {
            v_className = new Varchar2("SYS_DIARYS_DBI");
         }

         THIS$ = new SysDiarysDbi.Ref(valmgr._static(v_className).toNumber());
      }

      Varchar2 THIS$Id = new Varchar2((Object)THIS$.getId());
      Varchar2 THIS$ClassId = new Varchar2(THIS$.getClassId());
      this.write_log_start(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
      // The format text is held in a 30-character Varchar2, and the output keeps 24-hour time so
      // that both bounds sort and compare as text.
      Varchar2 V_TIME_FORMAT = new Varchar2(30, new Varchar2("YYYY-MM-DD HH24:MI:SS"));
      // Both bounds are stored after the start entry and before the finish entry, so the logged
      // span covers the context update.
      Context.getPackage(executor.class).set_context(new Varchar2("DIARY_BEGIN"), standard.to_char(P_BEGDATE, V_TIME_FORMAT));
      Context.getPackage(executor.class).set_context(new Varchar2("DIARY_END"), standard.to_char(P_ENDDATE, V_TIME_FORMAT));
      this.write_log_finish(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
   }

   public void initialize() {
   }

   public String getClassId() {
      return "SYS_DIARYS_DBI";
   }

   public String getShortName() {
      return "OSH_FILTER";
   }
}

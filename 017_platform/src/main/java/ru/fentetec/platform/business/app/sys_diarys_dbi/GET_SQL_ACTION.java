/*
 * Implements a validate/execute pair of operations on a diary record. When validate gets the
 * "DEFAULT" message, it asks LIB.GETSID for the session SID behind the record id and passes it to
 * LIB.GETACTIONSQL, storing the session's current action in V_INFO. If no SID comes back, validate
 * writes a notice to the stdio buffer instead. Execute only writes a start and a finish log entry
 * keyed by "<id>.<classId>".
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(
   compiler = "plp2java",
   version = 1
)
public class GET_SQL_ACTION extends BusinessPackage {
   /**
    * Receives the action text, up to 32000 characters. It is assigned only when a SID was found,
    * otherwise it keeps its earlier value.
    */
   public final Varchar2 V_INFO = new Varchar2(32000);

   public GET_SQL_ACTION() {
   }

   @Redirect(
      proc = "GET_SQL_ACTION_VALIDATE"
   )
   public void GET_SQL_ACTION_VALIDATE(SysDiarysDbi.Ref THIS, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
      SysDiarysDbi.Ref THIS$ = new SysDiarysDbi.Ref(THIS);
      Varchar2 v_className = null;
      // A missing className, or one beginning with "$$$", is replaced by the record's class id;
      // other names are copied unchanged.
      if (className != null && !className.isNull_booleanValue()) {
         if (className.like("$$$%").booleanValue()) {
            v_className = new Varchar2(THIS$.getClassId());
         } else {
            v_className = new Varchar2(className);
         }
      } else {
         v_className = new Varchar2(THIS$.getClassId());
      }

      Varchar2 SID = new Varchar2(256);
      // Any message other than "DEFAULT" skips the lookup entirely.
      if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
         // The record id is converted to text because GETSID takes a Varchar2 session id.
         SID.assign(Context.getPackage(LIB.class).GETSID(THIS$.getId().toVarchar2()));
         // A null SID means no session matched, which sends control to the notice branch.
         // GETACTIONSQL itself also returns an empty value for a SID that is empty or not an
         // integer.
         if (ru.fentetec.platform.core.runtime.type.Boolean.not(SID.isNull()).booleanValue()) {
            this.V_INFO.assign(Context.getPackage(LIB.class).GETACTIONSQL(SID));
         } else {
            // The notice reports that the sid could not be determined for the quoted record id.
            Context.getPackage(stdio.class).put_line_buf((new Varchar2("Не удалось определить sid для записи \"")).concat(THIS$.getId().toVarchar2()).concat(new Varchar2("\"")));
         }
      }

   }

   @Redirect(
      proc = "GET_SQL_ACTION_EXECUTE"
   )
   public void GET_SQL_ACTION_EXECUTE(SysDiarysDbi.Ref THIS, Varchar2 className) {
      SysDiarysDbi.Ref THIS$ = new SysDiarysDbi.Ref(THIS);
      Varchar2 v_className = null;
      if (className != null && !className.isNull_booleanValue()) {
         if (className.like("$$$%").booleanValue()) {
            v_className = new Varchar2(THIS$.getClassId());
         } else {
            v_className = new Varchar2(className);
         }
      } else {
         v_className = new Varchar2(THIS$.getClassId());
      }

      Varchar2 THIS$Id = new Varchar2((Object)THIS$.getId());
      Varchar2 THIS$ClassId = new Varchar2(THIS$.getClassId());
      // Start and finish are logged consecutively under the same key, so execute performs no other
      // work.
      this.write_log_start(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
      this.write_log_finish(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
   }

   public void initialize() {
   }

   public String getClassId() {
      return "SYS_DIARYS_DBI";
   }

   public String getShortName() {
      return "GET_SQL_ACTION";
   }
}

/*
 * Implements a validate/execute pair of operations on a diary record. When validate gets the
 * "DEFAULT" message, it finds the record's session through DEL_SESSION_DBI.GET_SES_INFO and passes
 * that SID to LIB.GETTHREADINFO, which loads the stack traces of the session's threads into
 * V_INFO. If the session cannot be found, validate writes a notice to the stdio buffer instead.
 * Execute only writes a start and a finish log entry.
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
public class GET_JAVA_THREAD extends BusinessPackage {
   /**
    * Holds up to 32000 characters of thread dump. It is assigned only when the session lookup
    * succeeds, so on every other path it keeps its previous content.
    */
   public final Varchar2 V_INFO = new Varchar2(32000);

   public GET_JAVA_THREAD() {
   }

   @Redirect(
      proc = "GET_JAVA_THREAD_VALIDATE"
   )
   public void GET_JAVA_THREAD_VALIDATE(SysDiarysDbi.Ref THIS, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
      SysDiarysDbi.Ref THIS$ = new SysDiarysDbi.Ref(THIS);
      Varchar2 v_className = null;
      // An absent className, or one starting with "$$$", falls back to the record's own class id,
      // while any other name such as "ABC" is kept as given.
      if (className != null && !className.isNull_booleanValue()) {
         if (className.like("$$$%").booleanValue()) {
            v_className = new Varchar2(THIS$.getClassId());
         } else {
            v_className = new Varchar2(className);
         }
      } else {
         v_className = new Varchar2(THIS$.getClassId());
      }

      DEL_SESSION_DBI.SES_INFO SI = new DEL_SESSION_DBI.SES_INFO();
      // Only the "DEFAULT" message triggers the lookup; any other message leaves V_INFO and the
      // output buffer untouched.
      if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
         // GET_SES_INFO fills SI and returns whether it succeeded, so SI.SID is read only on the
         // true branch.
         if (Context.getPackage(DEL_SESSION_DBI.class).GET_SES_INFO(THIS$.getId(), SI).booleanValue()) {
            this.V_INFO.assign(Context.getPackage(LIB.class).GETTHREADINFO(SI.SID));
         } else {
            // The buffered line says the session id could not be determined for the quoted record
            // id.
            Context.getPackage(stdio.class).put_line_buf((new Varchar2("Не удалось определить session id для записи \"")).concat(THIS$.getId().toVarchar2()).concat(new Varchar2("\"")));
         }
      }

   }

   @Redirect(
      proc = "GET_JAVA_THREAD_EXECUTE"
   )
   public void GET_JAVA_THREAD_EXECUTE(SysDiarysDbi.Ref THIS, Varchar2 className) {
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
      // Both entries share the key "<id>.<classId>", for example "15.SYS_DIARYS_DBI" for record
      // 15, and are written back to back with no work between them.
      this.write_log_start(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
      this.write_log_finish(new Varchar2("L"), THIS$Id.concat(".").concat(THIS$ClassId), new Number());
   }

   public void initialize() {
   }

   public String getClassId() {
      return "SYS_DIARYS_DBI";
   }

   public String getShortName() {
      return "GET_JAVA_THREAD";
   }
}

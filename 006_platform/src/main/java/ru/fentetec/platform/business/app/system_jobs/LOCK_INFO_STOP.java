/*
 * Stops the LOCK_INFO process for a SYSTEM_JOBS record by calling lock_info.stop with the chosen
 * mode. It then writes a debug message that differs between a null mode and a given one. The
 * two-argument overload and the $def$ variant supply the default mode and pass into the
 * three-argument EXECUTE. That method wraps its work in write_log_start and write_log_finish under
 * one key built from the resolved record. VALIDATE resolves the class id and self reference by the
 * same rules as EXECUTE.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.lock_info;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LOCK_INFO_STOP extends BusinessPackage
{
   
   /**
    * Shared Number() used as the default mode and as the first two arguments of lock_info.stop.
    */
   static final ru.fentetec.platform.core.runtime.type.Number defaultNumber = new ru.fentetec.platform.core.runtime.type.Number();

   @Override
   public void initialize()
   {
   }

   @Override
   public String getClassId()
   {
      return "SYSTEM_JOBS";
   }

   @Override
   public String getShortName()
   {
      return "LOCK_INFO_STOP";
   }

   @Redirect(proc = "LOCK_INFO_STOP_VALIDATE")
   public void LOCK_INFO_STOP_VALIDATE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE, ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO, ru.fentetec.platform.core.runtime.type.Number P_MODE)
   {
      ru.fentetec.platform.core.runtime.type.Varchar2 thisClassId;
      ru.fentetec.platform.business.orm.SystemJobs.Ref self;
      if (THIS != null && !THIS.isNull_booleanValue())
      {
         // A className matching '$$$%' is cut with substr(5), any other className is used as it
         // is, and with no className the record's own class id is used.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId());
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(THIS);
      }
      else
      {
         // With no record, the class id falls back to SYSTEM_JOBS, and self comes from the number
         // valmgr._static gives for it.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS");
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(ru.fentetec.platform.business.runtime.core.valmgr._static(thisClassId).toNumber());
      }
   }

   public void LOCK_INFO_STOP_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className)
   {
      // Sends defaultNumber as the mode, so the stop runs with the default and the message depends
      // on whether that value tests null.
      LOCK_INFO_STOP_EXECUTE(THIS, className, defaultNumber);
   }

   // A '0' at a parameter's position in defaultFlags selects that parameter's default value
   public void LOCK_INFO_STOP_EXECUTE$def$(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Number P_MODE, java.lang.String defaultFlags)
   {
      // Only position 2, which is P_MODE, is checked, so defaultFlags needs at least three
      // characters; for example, "110" selects defaultNumber and "111" keeps P_MODE.
      LOCK_INFO_STOP_EXECUTE(THIS, className, defaultFlags.charAt(2) == '0' ? defaultNumber : P_MODE);
   }

   @Redirect(proc = "LOCK_INFO_STOP_EXECUTE")
   public void LOCK_INFO_STOP_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Number P_MODE)
   {
      ru.fentetec.platform.core.runtime.type.Varchar2 thisClassId;
      ru.fentetec.platform.business.orm.SystemJobs.Ref self;
      if (THIS != null && !THIS.isNull_booleanValue())
      {
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId());
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(THIS);
      }
      else
      {
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS");
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(ru.fentetec.platform.business.runtime.core.valmgr._static(thisClassId).toNumber());
      }
      // The record id and class id make up the id.classId key shared by the start and finish log
      // entries.
      ru.fentetec.platform.core.runtime.type.Varchar2 thisId = new ru.fentetec.platform.core.runtime.type.Varchar2((Object) self.getId());
      ru.fentetec.platform.core.runtime.type.Varchar2 selfClassId = new ru.fentetec.platform.core.runtime.type.Varchar2(self.getClassId());
      write_log_start(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
      // This NUMBER(38,0) local holding P_MODE is both sent to stop and read afterwards to choose
      // the debug message.
      ru.fentetec.platform.core.runtime.type.Number mode = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_MODE);
      // The first two arguments of stop are always defaultNumber; only the mode varies between
      // calls.
      ru.fentetec.platform.business.runtime.Context.getPackage(lock_info.class).stop(defaultNumber, defaultNumber, mode);
      // A null mode logs a fixed message; any other mode logs a fixed prefix with the mode
      // appended as text, so mode 1 appends "1".
      if (mode.isNull_booleanValue())
      {
         ru.fentetec.platform.business.runtime.Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).debug(new ru.fentetec.platform.core.runtime.type.Varchar2("Процесс LOCK_INFO остановлен"), new ru.fentetec.platform.core.runtime.type.Number(0L));
      }
      else
      {
         ru.fentetec.platform.business.runtime.Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).debug(new ru.fentetec.platform.core.runtime.type.Varchar2("Выполнена команда остановки LOCK_INFO в режиме: ").concat(mode.toVarchar2()), new ru.fentetec.platform.core.runtime.type.Number(0L));
      }

      // Finish is logged after the debug message, on the only exit path of the method.
      write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
   }
}

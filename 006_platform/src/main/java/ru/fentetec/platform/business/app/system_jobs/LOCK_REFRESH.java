/*
 * Calls lock_info.refresh for a SYSTEM_JOBS record and wraps the call in start and finish log
 * entries keyed by the resolved record id and class id. EXECUTE takes only the record and a class
 * name, so there are no overloads and no default-flag variant. VALIDATE resolves the class id and
 * self reference the same way EXECUTE does, but writes no log entries and makes no refresh call.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.lock_info;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LOCK_REFRESH extends BusinessPackage
{
   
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
      return "LOCK_REFRESH";
   }

   @Redirect(proc = "LOCK_REFRESH_VALIDATE")
   public void LOCK_REFRESH_VALIDATE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE, ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO)
   {
      ru.fentetec.platform.core.runtime.type.Varchar2 thisClassId;
      ru.fentetec.platform.business.orm.SystemJobs.Ref self;
      if (THIS != null && !THIS.isNull_booleanValue())
      {
         // A className matching '$$$%' is cut with substr(5) and any other name is used as it is;
         // without a className, the record's own class id applies.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId());
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(THIS);
      }
      else
      {
         // With no record, the class id falls back to SYSTEM_JOBS, and self is built from the
         // number valmgr._static returns for it.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS");
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(ru.fentetec.platform.business.runtime.core.valmgr._static(thisClassId).toNumber());
      }
   }

   @Redirect(proc = "LOCK_REFRESH_EXECUTE")
   public void LOCK_REFRESH_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className)
   {
      ru.fentetec.platform.core.runtime.type.Varchar2 thisClassId;
      ru.fentetec.platform.business.orm.SystemJobs.Ref self;
      if (THIS != null && !THIS.isNull_booleanValue())
      {
         // The resolution rules are the same as in VALIDATE, so both methods arrive at the same
         // class id and self for the same input.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId());
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(THIS);
      }
      else
      {
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS");
         // A null THIS therefore still produces a self reference, so the later getId and
         // getClassId calls have a record to read.
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(ru.fentetec.platform.business.runtime.core.valmgr._static(thisClassId).toNumber());
      }
      // The id and class id of self form the id.classId key used for both log entries.
      ru.fentetec.platform.core.runtime.type.Varchar2 thisId = new ru.fentetec.platform.core.runtime.type.Varchar2((Object) self.getId());
      ru.fentetec.platform.core.runtime.type.Varchar2 selfClassId = new ru.fentetec.platform.core.runtime.type.Varchar2(self.getClassId());
      write_log_start(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
      // refresh takes no arguments, so the resolved record affects only the log key and not what
      // is refreshed.
      ru.fentetec.platform.business.runtime.Context.getPackage(lock_info.class).refresh();
      // The finish entry is written only after refresh returns; if refresh throws, this method
      // writes no finish entry.
      write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
   }
}

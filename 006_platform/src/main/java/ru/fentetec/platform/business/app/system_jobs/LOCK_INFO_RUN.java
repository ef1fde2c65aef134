/*
 * Runs the LOCK_INFO job for a SYSTEM_JOBS record, and the mode picks one of two paths. A null or
 * zero mode submits the job through the lock_info package and writes the returned message to the
 * debug log. Any other mode reads the job number, first time and execute flag from the given job
 * reference. It then calls rtl.lock_run and rtl.lock_date and writes the date and flag back to
 * that reference. The shorter overloads and the $def$ variant fill in missing arguments and pass
 * into the four-argument EXECUTE, which wraps its work in write_log_start and write_log_finish
 * under one key.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.lock_info;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LOCK_INFO_RUN extends BusinessPackage
{
   
   /**
    * Shared zero that serves as the nvl fallback for the mode, as the value the mode is compared
    * with, and as the second argument of the debug call.
    */
   static final ru.fentetec.platform.core.runtime.type.Number zeroNumber = new ru.fentetec.platform.core.runtime.type.Number(0L);

   /**
    * Job reference used when the caller gives none; the EXECUTE body reads and writes the job only
    * when this reference does not report null.
    */
   final ru.fentetec.platform.business.orm.SystemJobs.Ref defaultJob = new ru.fentetec.platform.business.orm.SystemJobs.Ref();

   @Override
   public void initialize()
   {
   }

   @Override
   public String getClassId()
   {
      // Same class id that the resolution logic falls back to when neither THIS nor className is
      // given.
      return "SYSTEM_JOBS";
   }

   @Override
   public String getShortName()
   {
      return "LOCK_INFO_RUN";
   }

   
   @Redirect(proc = "LOCK_INFO_RUN_VALIDATE")
   public void LOCK_INFO_RUN_VALIDATE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE, ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO, ru.fentetec.platform.core.runtime.type.Number P_MODE, ru.fentetec.platform.business.orm.SystemJobs.Ref P_JOB)
   {
      ru.fentetec.platform.core.runtime.type.Varchar2 thisClassId;
      ru.fentetec.platform.business.orm.SystemJobs.Ref self;
      if (THIS != null && !THIS.isNull_booleanValue())
      {
         // With a non-null className, a name matching '$$$%' is cut with substr(5) and any other
         // name is used as it is; with no className, the record's own class id is taken.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId());
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(THIS);
      }
      else
      {
         // Without a record, the class id falls back to SYSTEM_JOBS, and self is built from the
         // number that valmgr._static returns for that class id.
         thisClassId = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(className.substr(5)) : new ru.fentetec.platform.core.runtime.type.Varchar2(className) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS");
         self = new ru.fentetec.platform.business.orm.SystemJobs.Ref(ru.fentetec.platform.business.runtime.core.valmgr._static(thisClassId).toNumber());
      }
   }

   public void LOCK_INFO_RUN_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className)
   {
      // Passes a fresh Number() as the mode and the default job; if that Number is null, nvl turns
      // it into zero and the submit path runs.
      LOCK_INFO_RUN_EXECUTE(THIS, className, new ru.fentetec.platform.core.runtime.type.Number(), this.defaultJob);
   }

   public void LOCK_INFO_RUN_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Number P_MODE)
   {
      // Keeps the caller's mode but replaces the job with the default reference.
      LOCK_INFO_RUN_EXECUTE(THIS, className, P_MODE, this.defaultJob);
   }

   // A '0' at a parameter's position in defaultFlags selects that parameter's default value
   public void LOCK_INFO_RUN_EXECUTE$def$(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Number P_MODE, ru.fentetec.platform.business.orm.SystemJobs.Ref P_JOB, java.lang.String defaultFlags)
   {
      // Positions 2 and 3 of defaultFlags control P_MODE and P_JOB, so the string needs at least
      // four characters; for example, "1101" keeps the mode and takes the default job.
      LOCK_INFO_RUN_EXECUTE(THIS, className, defaultFlags.charAt(2) == '0' ? new ru.fentetec.platform.core.runtime.type.Number() : P_MODE, defaultFlags.charAt(3) == '0' ? this.defaultJob : P_JOB);
   }

   @Redirect(proc = "LOCK_INFO_RUN_EXECUTE")
   public void LOCK_INFO_RUN_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 className, ru.fentetec.platform.core.runtime.type.Number P_MODE, ru.fentetec.platform.business.orm.SystemJobs.Ref P_JOB)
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
      // The key id.classId is passed to write_log_start and to every write_log_finish, so each
      // exit path closes the same entry.
      ru.fentetec.platform.core.runtime.type.Varchar2 thisId = new ru.fentetec.platform.core.runtime.type.Varchar2((Object) self.getId());
      ru.fentetec.platform.core.runtime.type.Varchar2 selfClassId = new ru.fentetec.platform.core.runtime.type.Varchar2(self.getClassId());
      write_log_start(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
      // Copies P_MODE into a NUMBER(38,0) local that later steps read.
      ru.fentetec.platform.core.runtime.type.Number mode = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_MODE);
      ru.fentetec.platform.core.runtime.type.Boolean OK = new ru.fentetec.platform.core.runtime.type.Boolean();
      ru.fentetec.platform.core.runtime.type.Varchar2 MSG = new ru.fentetec.platform.core.runtime.type.Varchar2(2000);
      ru.fentetec.platform.core.runtime.type.Number J = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
      ru.fentetec.platform.core.runtime.type.Date D = new ru.fentetec.platform.core.runtime.type.Date();
      ru.fentetec.platform.core.runtime.type.Boolean B = new ru.fentetec.platform.core.runtime.type.Boolean();
      // Null and zero both count as zero: a null mode gives 0 through nvl, eq(0) is true, and the
      // submit path runs; a mode of 2 falls through to the lock_run path.
      if (standard.nvl(mode, zeroNumber).eq(zeroNumber).booleanValue())
      {
         OK.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
         // OK is set to TRUE before being handed to submit_job, and the text that call returns
         // becomes the debug message.
         MSG.assign(ru.fentetec.platform.business.runtime.Context.getPackage(lock_info.class).submit_job(OK));
         ru.fentetec.platform.business.runtime.Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).debug(MSG, zeroNumber);
         // Each early return writes its own finish entry, so start and finish stay paired.
         write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
         return;
      }
      // B starts as FALSE, so without a job reference lock_date gets FALSE while J and D keep
      // their initial values.
      B.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
      if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_JOB.isNull()).booleanValue())
      {
         J.assign(P_JOB.getJob());
         D.assign(P_JOB.getFirstTime());
         B.assign(P_JOB.getExecute());
         // A job whose execute flag is already set is skipped: finish is logged and lock_run is
         // never called.
         if (B.booleanValue())
         {
            write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
            return;
         }
      }

      // lock_run gets the job number and mode first, then lock_date gets D and B, and whatever D
      // and B hold afterwards is written back to the job.
      ru.fentetec.platform.business.runtime.core.rtl.lock_run(J, mode);
      ru.fentetec.platform.business.runtime.core.rtl.lock_date(D, B);
      if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_JOB.isNull()).booleanValue())
      {
         P_JOB.setFirstTime(D);
         // The execute flag on the job can only be set here, never cleared, because the write
         // happens only when B is true.
         if (B.booleanValue())
         {
            P_JOB.setExecute(B);
         }
      }

      write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), thisId.concat(".").concat(selfClassId), new ru.fentetec.platform.core.runtime.type.Number());
   }
}

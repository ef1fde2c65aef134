/*
 * Implements the BUILD operation for SYSTEM_CALENDAR objects as a business package with a validate
 * entry point and an execute entry point, each reached through its @Redirect procedure name.
 * Validate only resolves a class name and neither reads nor changes its message parameters.
 * Execute takes the object's id and class id and runs calendar_mgr's build_calendar_rules_body
 * between a start log record and a finish log record.
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class BUILD extends BusinessPackage {

   @Redirect(proc = "BUILD_VALIDATE")
   public void BUILD_VALIDATE(SystemCalendar.Ref self, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
      // Validate reads only the class id through thisRef; execute also reads the id.
      SystemCalendar.Ref thisRef = new SystemCalendar.Ref(self);
      // effective class name is computed but not used
      if (className == null || className.isNull_booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else if (className.like("$$$%").booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else {
         new Varchar2(className);
      }
   }

   @Redirect(proc = "BUILD_EXECUTE")
   public void BUILD_EXECUTE(SystemCalendar.Ref self, Varchar2 className) {
      SystemCalendar.Ref thisRef = new SystemCalendar.Ref(self);
      // effective class name is computed but not used
      if (className == null || className.isNull_booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else if (className.like("$$$%").booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else {
         new Varchar2(className);
      }

      Varchar2 thisId = new Varchar2((Object)thisRef.getId());
      Varchar2 thisClassId = new Varchar2(thisRef.getClassId());
      // The log key joins id and class id with a dot, so id 15 gives "15.SYSTEM_CALENDAR"; the
      // finish record uses the same key.
      write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());
      // The calendar_mgr instance comes from Context by its class rather than being created here.
      calendar_mgr calendar_mgr = (calendar_mgr)(Object)Context.getPackage(calendar_mgr.class);
      calendar_mgr.build_calendar_rules_body();
      // If build_calendar_rules_body throws, this finish record is not written.
      write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());
   }

   @Override
   public void initialize() {
   }

   @Override
   public String getClassId() {
      return "SYSTEM_CALENDAR";
   }

   @Override
   public String getShortName() {
      return "BUILD";
   }
}

/*
 * Implements a CHECK_DATE operation on SYSTEM_CALENDAR objects that tells whether the date in
 * V_DATE belongs to a calendar. Its state lives in fields kept between calls: a DEFAULT message
 * loads the calendar record through LIB.GET_INFO into V_CALENDAR and copies its name to V_NAME. A
 * later VALIDATE message with info CHECK passes that record and V_DATE to LIB.HAS_DATE and writes
 * a text verdict into V_RESULT. The DEFAULT call must come first, or HAS_DATE receives whatever
 * V_CALENDAR already holds. Execute only writes start and finish log records keyed "id.classId".
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CHECK_DATE extends BusinessPackage {

   public final Varchar2 V_NAME = new Varchar2(16);
   /**
    * Nothing in this class assigns V_DATE, yet the check reads it, so it has to be filled before a
    * VALIDATE/CHECK call.
    */
   public final Date V_DATE = new Date();

   /**
    * Keeps the verdict of the last check; DEFAULT and other messages leave it unchanged.
    */
   public final Varchar2 V_RESULT = new Varchar2(100);

   /**
    * Overwritten in place on each DEFAULT call and reused by every later check.
    */
   final LIB.CALENDARS_RECORD V_CALENDAR = new LIB.CALENDARS_RECORD();

   @Redirect(proc = "CHECK_DATE_VALIDATE")
   public void CHECK_DATE_VALIDATE(SystemCalendar.Ref self, Varchar2 className, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
      SystemCalendar.Ref thisRef = new SystemCalendar.Ref(self);
      // effective class name is computed but not used
      if (className == null || className.isNull_booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else if (className.like("$$$%").booleanValue()) {
         new Varchar2(thisRef.getClassId());
      } else {
         new Varchar2(className);
      }

      // local procedure: checks whether V_DATE belongs to the calendar
      final class CheckDateProc{
         @Redirect(proc = "CHECK_DATE")
         public void CHECK_DATE() {
            // HAS_DATE true sets the first message and false sets the second.
            if (((LIB)(Object)Context.getPackage(LIB.class)).HAS_DATE(V_CALENDAR, V_DATE).booleanValue()) {
               V_RESULT.assign(new Varchar2("В календаре"));
            } else {
               V_RESULT.assign(new Varchar2("Нет в календаре"));
            }
         }
      }

      CheckDateProc checkDateProc = new CheckDateProc();

      // Any other message, or VALIDATE with a different info value, changes no state.
      if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
         V_CALENDAR.assign(((LIB)(Object)Context.getPackage(LIB.class)).GET_INFO(thisRef.getId()));
         V_NAME.assign(V_CALENDAR.NAME);
      } else if (P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue() && P_INFO.eq(new Varchar2("CHECK")).booleanValue()) {
         checkDateProc.CHECK_DATE();
      }
   }

   @Redirect(proc = "CHECK_DATE_EXECUTE")
   public void CHECK_DATE_EXECUTE(SystemCalendar.Ref self, Varchar2 className) {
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
      // Nothing runs between the start and finish records, so execute only logs.
      write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());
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
      return "CHECK_DATE";
   }
}

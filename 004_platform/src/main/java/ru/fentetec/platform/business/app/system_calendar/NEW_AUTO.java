/*
 * Backs the creation of a system calendar in two steps. The validate step performs no checks and
 * changes no parameters. The execute step builds a new record from the entered name and
 * description and passes it to LIB.CREATE_CALENDAR, with start and finish log entries around the
 * call keyed by object id and class id.
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@SuppressWarnings("all")
@CompilerInfo(version=1, compiler="plp2java")
public class NEW_AUTO extends BusinessPackage {

   @Redirect(proc="NEW_AUTO_VALIDATE")
   public void
      NEW_AUTO_VALIDATE(
         SystemCalendar.Ref self,
         Varchar2 plpClass,
         Varchar2 P_MESSAGE,
         Varchar2 P_INFO,
         Varchar2 P_NAME,
         Varchar2 P_DESCRIPTION
      )
   {
      final SystemCalendar.Ref     thisRef = new SystemCalendar.Ref(self);
      // class of the call; computed but not used further
      final Varchar2    callClassId   = (plpClass == null || plpClass.isNull_booleanValue()) ? new Varchar2(thisRef.getClassId()) : plpClass.like("$$$%").booleanValue() ? new Varchar2(thisRef.getClassId()) : new Varchar2(plpClass);

      // Returns without checking or changing anything, so name and description reach the execute
      // step exactly as entered.
      return;
   }

   @Redirect(proc="NEW_AUTO_EXECUTE")
   public void
      NEW_AUTO_EXECUTE(
         SystemCalendar.Ref self,
         Varchar2 plpClass,
         Varchar2 P_NAME,
         Varchar2 P_DESCRIPTION
      )
   {
      final SystemCalendar.Ref     thisRef = new SystemCalendar.Ref(self);
      // class of the call; computed but not used further
      final Varchar2    callClassId   = (plpClass == null || plpClass.isNull_booleanValue()) ? new Varchar2(thisRef.getClassId()) : plpClass.like("$$$%").booleanValue() ? new Varchar2(thisRef.getClassId()) : new Varchar2(plpClass);
      final Varchar2    thisId        = new Varchar2((Object)thisRef.getId());
      final Varchar2    thisClassId   = new Varchar2(thisRef.getClassId());

      // The log key is the id and class id joined by a dot; write_log_finish receives the same key
      // so both entries pair up.
      write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());

      // A local record, so each call starts from a blank one; ID and RULE stay unset because
      // CREATE_CALENDAR reads only name and description.
      LIB.CALENDARS_RECORD V_CALENDAR = new LIB.CALENDARS_RECORD();

      V_CALENDAR.NAME.assign(P_NAME);
      V_CALENDAR.DESCRIPTION.assign(P_DESCRIPTION);

      ((LIB)(Object)Context.getPackage(LIB.class)).CREATE_CALENDAR(V_CALENDAR);

      write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());

      return;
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
      return "NEW_AUTO";
   }
}

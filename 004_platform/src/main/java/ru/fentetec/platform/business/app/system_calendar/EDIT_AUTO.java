/*
 * Backs an edit operation on a system calendar in two steps. The validate method, when its message
 * is DEFAULT, fills the name, description and rule parameters from the stored calendar through
 * LIB.GET_INFO. The execute method copies the edited values into a record and hands it to
 * LIB.EDIT_CALENDAR between start and finish log entries. Both methods work on the V_CALENDAR
 * field, so the validate step and the execute step share one record object, and each step
 * reassigns the fields it uses rather than clearing it.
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
public class EDIT_AUTO extends BusinessPackage {

   /**
    * Instance-level record used by both methods; being final, it is updated in place with assign
    * rather than replaced.
    */
   final LIB.CALENDARS_RECORD V_CALENDAR = new LIB.CALENDARS_RECORD();

   @Redirect(proc="EDIT_AUTO_VALIDATE")
   public void
      EDIT_AUTO_VALIDATE(
         SystemCalendar.Ref self,
         Varchar2 plpClass,
         Varchar2 P_MESSAGE,
         Varchar2 P_INFO,
         Varchar2 P_NAME,
         Varchar2 P_DESCRIPTION,
         Varchar2 P_RULE
      )
   {
      final SystemCalendar.Ref     thisRef = new SystemCalendar.Ref(self);
      // class of the call; computed but not used further
      final Varchar2    callClassId   = (plpClass == null || plpClass.isNull_booleanValue()) ? new Varchar2(thisRef.getClassId()) : plpClass.like("$$$%").booleanValue() ? new Varchar2(thisRef.getClassId()) : new Varchar2(plpClass);

      // Only the DEFAULT message loads stored values; any other message leaves the name,
      // description and rule parameters as they came in.
      if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
          // If no calendars row has this id, GET_INFO returns a fresh record with unset fields, so
          // the three parameters below receive those unset values.
          V_CALENDAR.assign(((LIB)(Object)Context.getPackage(LIB.class)).GET_INFO(thisRef.getId()));

          P_NAME.assign(V_CALENDAR.NAME);
          P_DESCRIPTION.assign(V_CALENDAR.DESCRIPTION);
          P_RULE.assign(V_CALENDAR.RULE);
      }

      return;
   }

   @Redirect(proc="EDIT_AUTO_EXECUTE")
   public void
      EDIT_AUTO_EXECUTE(
         SystemCalendar.Ref self,
         Varchar2 plpClass,
         Varchar2 P_NAME,
         Varchar2 P_DESCRIPTION,
         Varchar2 P_RULE
      )
   {
      final SystemCalendar.Ref     thisRef = new SystemCalendar.Ref(self);
      // class of the call; computed but not used further
      final Varchar2    callClassId   = (plpClass == null || plpClass.isNull_booleanValue()) ? new Varchar2(thisRef.getClassId()) : plpClass.like("$$$%").booleanValue() ? new Varchar2(thisRef.getClassId()) : new Varchar2(plpClass);
      final Varchar2    thisId        = new Varchar2((Object)thisRef.getId());
      final Varchar2    thisClassId   = new Varchar2(thisRef.getClassId());

      // The log key joins object id and class id with a dot, e.g. id 42 with class id
      // SYSTEM_CALENDAR gives "42.SYSTEM_CALENDAR"; the same key goes to write_log_finish so both
      // entries match.
      write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new ru.fentetec.platform.core.runtime.type.Number());

      // All four fields are overwritten here, so nothing left in the shared record from an earlier
      // validate call reaches EDIT_CALENDAR.
      V_CALENDAR.ID.assign(thisRef.getId());
      V_CALENDAR.NAME.assign(P_NAME);
      V_CALENDAR.DESCRIPTION.assign(P_DESCRIPTION);
      V_CALENDAR.RULE.assign(P_RULE);

      ((LIB)(Object)Context.getPackage(LIB.class)).EDIT_CALENDAR(V_CALENDAR);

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
      return "EDIT_AUTO";
   }
}

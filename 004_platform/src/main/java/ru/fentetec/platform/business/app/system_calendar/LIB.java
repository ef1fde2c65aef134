/*
 * Groups the calendar data access used by the create and edit operations: a four-field record
 * type, a lookup that reads one row of the calendars table by id, and thin wrappers that pass
 * record fields to calendar_mgr for creating, editing, deleting and date checks. GET_INFO is the
 * only method here that queries the table itself. The two check methods turn calendar_mgr's string
 * answer into a Boolean by comparing it with "1".
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@SuppressWarnings("all")
@CompilerInfo(version=1, compiler="plp2java")
public class LIB extends BusinessPackage {

   /**
    * Holds one calendar; the Varchar2 sizes 16, 128 and 2000 give the declared lengths of name,
    * description and rule. Fields are final and copied value by value, so assign never makes two
    * records share a field object.
    */
   public static class CALENDARS_RECORD implements Clonable<CALENDARS_RECORD> {
      public final ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
      public final Varchar2 NAME = new Varchar2(16);
      public final Varchar2 DESCRIPTION = new Varchar2(128);
      public final Varchar2 RULE = new Varchar2(2000);

      public void assign(CALENDARS_RECORD other) {
         // A null source is replaced by a fresh record, so assign(null) resets all four fields to
         // the values of a new record instead of throwing.
         CALENDARS_RECORD dummy = (other == null ? new CALENDARS_RECORD() : other);
                     ID.assign(dummy.ID);
                     NAME.assign(dummy.NAME);
                     DESCRIPTION.assign(dummy.DESCRIPTION);
                     RULE.assign(dummy.RULE);
      }

      public CALENDARS_RECORD() { }
      public CALENDARS_RECORD(CALENDARS_RECORD other) { assign(other); }
      public CALENDARS_RECORD copy() { return new CALENDARS_RECORD(this); }
   }

   @Redirect(proc="GET_INFO")
   public CALENDARS_RECORD
      GET_INFO(
         ru.fentetec.platform.core.runtime.type.Number P_ID
      )
   {
      CALENDARS_RECORD CALENDAR = new CALENDARS_RECORD();

      // Row holder for the three selected columns; load reads them by position, which must match
      // the select order NAME, DESCRIPTION, RULE.
      class CalendarRow implements Clonable<CalendarRow> {
         public final Varchar2 NAME = new Varchar2();
         public final Varchar2 DESCRIPTION = new Varchar2();
         public final Varchar2 RULE = new Varchar2();

         public void load(Object o[]) {
            // A null row leaves the fields as they were.
            if (o == null) {
                return;
            }

            NAME.assign((String)o[0]);
            DESCRIPTION.assign((String)o[1]);
            RULE.assign((String)o[2]);
         }

         public void assign(CalendarRow other) {
            CalendarRow dummy = (other == null ? new CalendarRow() : other);
                        NAME.assign(dummy.NAME);
                        DESCRIPTION.assign(dummy.DESCRIPTION);
                        RULE.assign(dummy.RULE);
         }

         public CalendarRow() { }
         public CalendarRow(CalendarRow other) { assign(other); }
         public CalendarRow copy() { return new CalendarRow(this); }
      }
      CalendarRow row = new CalendarRow();

      ScrollableResults cursor =
         QueryHelper.scroll(
            QueryHelper.createExtendedSQLQuery(
               "select  a1.NAME NAME, a1.DESCRIPTION DESCRIPTION, a1.RULE RULE\n"+
               "from calendars a1\n"+
               "where a1.ID = :plp$1$1").
               setBigDecimal("plp$1$1", P_ID.getValue()));

      try {
         // Only the first row is read. ID is not selected, so it is copied from the argument: id 5
         // with a matching row gives a record with ID 5 plus that row's name, description and
         // rule.
         if (cursor.next()) {
             row.load(cursor.get());
             CALENDAR.ID.assign(P_ID);
             CALENDAR.NAME.assign(row.NAME);
             CALENDAR.DESCRIPTION.assign(row.DESCRIPTION);
             CALENDAR.RULE.assign(row.RULE);

             return CALENDAR;
         }
      } finally {
         // The finally block runs both on the return inside the try and on the fall-through, so
         // the cursor is closed whether or not a row was found.
         if (cursor != null) {
             cursor.close();
             cursor = null;
         }
      }

      // An unknown id yields a new record with unset fields rather than null, so callers can read
      // its fields without a null check.
      return new CALENDARS_RECORD();
   }

   /**
    * Only name and description are passed on; the rule argument is an empty Varchar2 and the
    * record's ID is not used.
    */
   @Redirect(proc="CREATE_CALENDAR")
   public void
      CREATE_CALENDAR(
         CALENDARS_RECORD P_CALENDAR
      )
   {
      ((calendar_mgr)(Object)Context.getPackage(calendar_mgr.class)).create_calendar(P_CALENDAR.NAME, new Varchar2(), P_CALENDAR.DESCRIPTION);

      return;
   }

   /**
    * Passes name, rule and description, in that argument order; the record's ID is not passed.
    */
   @Redirect(proc="EDIT_CALENDAR")
   public void
      EDIT_CALENDAR(
         CALENDARS_RECORD P_CALENDAR
      )
   {
      ((calendar_mgr)(Object)Context.getPackage(calendar_mgr.class)).edit_calendar(P_CALENDAR.NAME, P_CALENDAR.RULE, P_CALENDAR.DESCRIPTION);

      return;
   }

   @Redirect(proc="DELETE_CALENDAR_BY_NAME")
   public void
      DELETE_CALENDAR_BY_NAME(
         Varchar2 P_NAME
      )
   {
      ((calendar_mgr)(Object)Context.getPackage(calendar_mgr.class)).delete_calendar(P_NAME);

      return;
   }

   @Redirect(proc="HAS_VALUE")
   public ru.fentetec.platform.core.runtime.type.Boolean
      HAS_VALUE(
         Varchar2 P_CALENDAR_NAME,
         Date P_VALUE
      )
   {

      // calendar_mgr answers with a string; only the exact value "1" gives TRUE, and any other
      // result gives FALSE.
      if (((calendar_mgr)(Object)Context.getPackage(calendar_mgr.class)).has_value(P_CALENDAR_NAME, P_VALUE, new Varchar2()).eq(new Varchar2("1")).booleanValue()) {
          return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      } else {
          return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
      }
   }

   @Redirect(proc="HAS_DATE")
   public ru.fentetec.platform.core.runtime.type.Boolean
      HAS_DATE(
         CALENDARS_RECORD P_CALENDAR,
         Date P_VALUE
      )
   {

      // Only the record's name is used, with the number 1 as the third argument to get_dates; as
      // in HAS_VALUE, a result of "1" means TRUE.
      if (((calendar_mgr)(Object)Context.getPackage(calendar_mgr.class)).get_dates(P_CALENDAR.NAME, P_VALUE, new ru.fentetec.platform.core.runtime.type.Number(1L)).eq(new Varchar2("1")).booleanValue()) {
          return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
      } else {
          return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
      }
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
      return "LIB";
   }
}

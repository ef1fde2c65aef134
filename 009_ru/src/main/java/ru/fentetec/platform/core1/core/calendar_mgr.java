/*
 * Connects calendar operations to the database. Most methods run one PL/SQL call of the
 * calendar_mgr package with bound parameters, while getValues and getCalendar read the
 * CALENDAR_VALUE and calendars tables directly through scrollable queries. checkRule and parseRule
 * place a rule expression as the condition of an IF in an anonymous block and run it through
 * DBMS_SQL cursors. checkRule only parses the block to locate an error, while parseRule also
 * executes it with :D bound to a date and reads '1' or '0' back from :RES.
 */
package ru.fentetec.platform.core1.core;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.calendar_mgr.calendar_rec_t;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.cachemanager.Cache;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.ExceptionHelper;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_sql;

public class calendar_mgr implements ru.fentetec.platform.business.runtime.core.calendar_mgr.Service {

/**
 * Returns the position of the parse error inside the rule text, or 0 when the rule parses. When
 * braise is null or holds SQL null, a CoreRuntimeException from the parse is absorbed and the
 * position is returned; any other braise value rethrows it.
 */
public Number checkRule(Varchar2 rule, Varchar2 braise) {
    if (braise == null) {
      braise = Null.toVarchar2();
    }
    // A rule that is null, either in Java or as SQL null, is treated as empty text.
    String tmpRule = (rule==null || rule.isNull_booleanValue()) ? new String() : rule.getValue();
    ora_dbms_sql dbms_sql = new ora_dbms_sql();
    Number cid = dbms_sql.open_cursor();
    Number result = Null.toNumber();

    // Carriage returns are stripped before the rule is wrapped into the IF condition.
    Varchar2 sql = new Varchar2("begin if " + tmpRule.replace(String.valueOf('\r'), new String()) + " then null; end if; end;");

    try {
      dbms_sql.parse(cid, sql, dbms_sql.v7);
      result = dbms_sql.last_error_position();
      dbms_sql.close_cursor(cid);
      // The position counts from the start of the whole block, so the 9 characters of "begin if "
      // are subtracted. An error at position 15 is reported as 6 within the rule.
      if (result.ne(0).booleanValue()) {
        result = result.subtract(9);
      }
      return result;
    } catch (CoreRuntimeException e) {
      result = dbms_sql.last_error_position();
      dbms_sql.close_cursor(cid);
      if (result.ne(0).booleanValue()) {
        result = result.subtract(9);
      }
      // braise was replaced by SQL null at the top if it was null, so it is never Java null here.
      if (braise.isNull_booleanValue()) {
        return result;
      } else {
        throw e;
      }
    }

  }

  /**
   * Fills info from calendar_mgr.get_info. Parameter 1 is the calendar name, and parameters 2 to 6
   * are outputs taken from the fields of the returned record.
   */
  public void getInfo(Varchar2 calendarName, calendar_rec_t info) {
    String sql = "declare"
      + "  v_info calendar_mgr.calendar_rec_t;"
      + "begin"
      + "   calendar_mgr.get_info(?, v_info);"
      + "  ? := v_info.id;"
      + "  ? := valmgr.bool2char(v_info.has_exceptions);"
      + "  ? := v_info.status;"
      + "  ? := v_info.name;"
      + "  ? := v_info.rule;"
      + "end;";
    CallableStatement cs = null;
    try {
      cs = SystemDAO.get().getCurrentConnection().prepareCall(sql);

      StatementTools.setVarchar2(cs, 1, calendarName);

      StatementTools.registerNumber(cs, 2);//id
      // has_exceptions is a PL/SQL boolean, so the block converts it with valmgr.bool2char and it
      // is read back here as a Boolean.
      StatementTools.registerBoolean(cs, 3);//has_exceptions
      StatementTools.registerNumber(cs, 4);//status
      StatementTools.registerVarchar2(cs, 5);//name
      StatementTools.registerVarchar2(cs, 6);//rule

      cs.executeUpdate();

      // The outputs are passed into the holder objects already held in info's fields.
      StatementTools.getNumber(cs, 2, info.ID);
      StatementTools.getBoolean(cs, 3, info.HAS_EXCEPTIONS);
      StatementTools.getNumber(cs, 4, info.STATUS);
      StatementTools.getVarchar2(cs, 5, info.NAME);
      StatementTools.getVarchar2(cs, 6, info.RULE);
    } catch (SQLException e) {
      throw new CoreRuntimeException("calendar_mgr.get_info call", e);
    } finally {
      StatementTools.closeStatement(cs);
    }
  }

  public void setException(Varchar2 calendarName, Date date, Varchar2 type) {
    PreparedStatement ps = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin calendar_mgr.set_exception(?, ?, ?); end;");
      StatementTools.setVarchar2(ps, 1, calendarName);
      StatementTools.setDate(ps, 2, date);
      StatementTools.setVarchar2(ps, 3, type);
      ps.executeUpdate();
    } catch (SQLException e) {
      // Unlike the other calls, errors here go through ExceptionHelper.convert rather than a
      // CoreRuntimeException with a fixed message.
      throw ExceptionHelper.convert(e);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  /**
   * Returns the string from calendar_mgr.has_value; it stays SQL null if the function returns
   * null.
   */
  public Varchar2 hasValue(Varchar2 calendarName, Date value, Varchar2 type) {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;
    try {
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := calendar_mgr.has_value(?, ?, ?); end;");
      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs, 2, calendarName);
      StatementTools.setDate(cs, 3, value);
      StatementTools.setVarchar2(cs, 4, type);
      cs.executeUpdate();
      StatementTools.getVarchar2(cs, 1, result);
    } catch (SQLException e) {
      throw new CoreRuntimeException("calendar_mgr.has_value call", e);
    } finally {
      StatementTools.closeStatement(cs);
    }
    return result;
  }

  public void insertValue(Varchar2 calendarName, Date value, Varchar2 type) {
    PreparedStatement ps = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin calendar_mgr.insert_value(?, ?, ?); end;");
      StatementTools.setVarchar2(ps, 1, calendarName);
      StatementTools.setDate(ps, 2, value);
      StatementTools.setVarchar2(ps, 3, type);
      ps.executeUpdate();
    } catch (SQLException e) {
      throw new CoreRuntimeException("calendar_mgr.insert_value call", e);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  public void createCalendar(Varchar2 calendarName, Varchar2 rule, Varchar2 description) {
  }

  public boolean editCalendar(Varchar2 calendarName, Varchar2 rule, Varchar2 description) {
    return false;
  }

  public void deleteCalendar(Varchar2 calendarName) {
  }

  public Varchar2 getDates(Varchar2 calendarName, Date date, Number period) {
    return null;
  }

  public void buildCalendarRulesBody() {
  }

  /**
   * Loads every value row of one calendar into a Cache keyed by the row's timestamp, with the type
   * column as the value. A repeated timestamp keeps the last row read.
   */
  public Cache<Timestamp, Varchar2> getValues(Varchar2 calendarName) {
    Date _D = new Date();
    Varchar2 _Value = new Varchar2();
    Cache<Timestamp, Varchar2> values = new Cache<Timestamp, Varchar2>();
    ScrollableResults sr = null;
    try {
      sr = QueryHelper.scroll(SystemDAO.get().createSQLQuery("select value, type from CALENDAR_VALUE where calendar_name = :name").setString("name", calendarName.getValue()));
      while(sr.next()) {
        // One Date holder is reused for every row; only its value goes into the map as the key.
        _D.assign((Timestamp) sr.get()[0]);
        _Value = new Varchar2(sr.get()[1]);

        values.put(_D.getValue(), _Value);
      }
      // Closing and nulling here on the normal path keeps the finally block from closing a second
      // time, so finally closes only after an exception.
      sr.close();
      sr = null;
    } finally {
      if(sr!=null) {
        sr.close();
        sr = null;
      }
    }
    return values;
  }

  /**
   * res is an in/out holder that receives '1' when the rule holds for date and '0' when it does
   * not. The rule may use :D, which is bound to date.
   */
  public void parseRule(Varchar2 rule, Date date, Varchar2 res) {
    Number RESULT = new Number(38,0);
    Number CID = new Number(38,0);
    try {
      CID.assign(Context.getPackage(dbms_sql.class).open_cursor());
      // chr(13) is removed from the rule, as in checkRule, and :RES is declared as a one-character
      // output.
      Context.getPackage(dbms_sql.class).parse(CID,new Varchar2("BEGIN IF ").concat(standard.replace(rule,standard.chr(new Number(13L)))).concat(" THEN :RES := '1'; ELSE :RES := '0'; END IF; END;"),dbms_sql.v7);
      Context.getPackage(dbms_sql.class).bind_variable(CID,new Varchar2(":D"),date);
      Context.getPackage(dbms_sql.class).bind_variable_char(CID,new Varchar2(":RES"),res,new Number(1L));
      RESULT.assign(Context.getPackage(dbms_sql.class).execute(CID));
      // The outcome is read from :RES after execute and before the cursor is closed.
      Context.getPackage(dbms_sql.class).variable_value_char(CID,new Varchar2(":RES"),res);
      Context.getPackage(dbms_sql.class).close_cursor(CID);
    } catch(CoreRuntimeException e) {
      // On failure the cursor is closed only if open_cursor had assigned CID, and the exception is
      // then rethrown.
      if(Boolean.not(CID.isNull()).booleanValue()) {
        Context.getPackage(dbms_sql.class).close_cursor(CID);
      }
      throw e;
    }
  }

  /**
   * Builds a calendar record from two queries on the DAO of the current OperationContext; a
   * calendar name with no row raises NoDataFoundException.
   */
  public calendar_rec_t getCalendar(Varchar2 calendarName) throws NoDataFoundException {
    calendar_rec_t calendar = new calendar_rec_t();
    ScrollableResults sr	= null;
    try {
      sr = QueryHelper.scroll(OperationContext.get().getDAO().createSQLQuery("select id, name, rule, status from calendars where name = :name")
                  .setString("name", calendarName.getValue()));
      if (!sr.next()) {
          throw new NoDataFoundException();
      }
      calendar.ID = new Number((BigDecimal) sr.get(0));
      calendar.NAME = new Varchar2(sr.get()[1]);
      calendar.RULE = new Varchar2(sr.get()[2]);
      // The status column holds text, which status_str_to_num turns into the record's number.
      calendar.STATUS = ru.fentetec.platform.business.runtime.core.calendar_mgr.status_str_to_num(new Varchar2(sr.get()[3]));
      sr.close();
      sr = null;
      // HAS_EXCEPTIONS is true when at least one value of the calendar has type '+' or '-'; rownum
      // <= 1 stops the query at the first match.
      sr = QueryHelper.scroll(OperationContext.get().getDAO().createSQLQuery("select 1 from calendar_value where calendar_name = :name and type in ('+', '-') and rownum <= 1")
              .setString("name", calendarName.getValue()));
        if (sr.next()) {
          calendar.HAS_EXCEPTIONS = Boolean.TRUE;
        } else {
            calendar.HAS_EXCEPTIONS = Boolean.FALSE;
        }
        sr.close();
        sr = null;
    } finally {
        if (sr != null) {
            sr.close();
            sr = null;
        }
    }
    return calendar;
  }
}

/*
 * Exposes routines of the executor database package and the auditor notification facilities to
 * business code. Seven of the nine methods follow one pattern: take the current connection from
 * Context and build a PL/SQL block whose schema name is filled in at run time. They then bind
 * arguments by position, execute, copy any output into a fresh Varchar2 or Boolean, close the
 * statement in finally, and wrap any SQLException as a CoreRuntimeException. check_notify_event
 * instead reads through the SqlCursor from Context.SQL() and turns a missing row into FALSE.
 * lock_open hands its work to UserSessionModelRightService on the OperationContext connection.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.impl.UserSessionModelRightService;

public class executor
    implements ru.fentetec.platform.business.runtime.core.executor.Service {

//============================================================================
  public
  Number lock_open (
              Varchar2 p_info
        ) {
    // Only delegates: the connection comes from OperationContext rather than Context, and the
    // returned Number is whatever changeModelRights yields for p_info.
    return UserSessionModelRightService.get().changeModelRights(
                          OperationContext.get().getCurrentConnection(),
                        p_info);
  }
//============================================================================
  // TRUE when the event is ACTIVE, FALSE when no notification row exists, NULL otherwise
  public
  Boolean check_notify_event (Varchar2 p_event) {
    try {
      // An empty holder that getVarchar2 fills with the status column of the single fetched row.
      final Varchar2 s = new Varchar2();
      final SqlCursor _sql = Context.SQL();
      // The table is qualified with the schema name returned by inst_info.auditor(), so the query
      // reads audit_notifications in that schema, filtered by the installation owner and the
      // requested event.
      _sql.prepare(
           "select status from "
           .concat(ru.fentetec.platform.business.runtime.core.inst_info.auditor().getValue())
           .concat (".audit_notifications where owner = ? and event = ?"));
      _sql.setVarchar2(1, Packages.inst_info().owner());
      // The cursor is closed in the inner finally before the status is examined, so it is released
      // even when fetchExactlyOne throws.
      _sql.setVarchar2(2, p_event); _sql.open(true)
          ; try { _sql.fetchExactlyOne();_sql.getVarchar2(1, s);} finally { _sql.close();};
      // Only the exact text ACTIVE counts as TRUE; any other status falls through to Boolean.NULL.
      if (s.eq("ACTIVE").booleanValue()) {
        return Boolean.TRUE;
      }
      return Boolean.NULL;
    } catch (CoreRuntimeException _e) {
      // The exception is pushed onto the Context for the duration of the handler and popped in
      // finally, whichever branch is taken.
      Context.pushException(_e); try {
        // Only NO_DATA_FOUND, raised when fetchExactlyOne finds no row, becomes FALSE; every other
        // CoreRuntimeException is rethrown unchanged.
        if (_e.equalsTo(CoreRuntimeException.NO_DATA_FOUND)) {
        return Boolean.FALSE;
            } else throw _e;
      } finally { Context.popException(_e);}
    }
  }
//============================================================================
  public
 void send_notify(Varchar2 p_event,
               Varchar2 _p_subj1, Varchar2 _p_subj2,  Varchar2 _p_subj3,
               Varchar2 _p_mes1,  Varchar2 _p_mes2,   Varchar2 _p_mes3,
               Varchar2 _p_mes4,  Varchar2 _p_mes5,   Varchar2 _p_mes6,
               Varchar2 _p_mes7,  Varchar2 _p_mes8,   Varchar2 _p_mes9
           ) {
  // Each null Java reference among the subject and message arguments is replaced with a SQL-null
  // Varchar2, so the setter always receives an object; p_event is passed as given.
  Varchar2 p_subj1 = _p_subj1 != null ? _p_subj1 : Null.toVarchar2();
  Varchar2 p_subj2 = _p_subj2 != null ? _p_subj2 : Null.toVarchar2();
  Varchar2 p_subj3 = _p_subj3 != null ? _p_subj3 : Null.toVarchar2();
  Varchar2 p_mes1 = _p_mes1 != null ? _p_mes1 : Null.toVarchar2();
  Varchar2 p_mes2 = _p_mes2 != null ? _p_mes2 : Null.toVarchar2();
  Varchar2 p_mes3 = _p_mes3 != null ? _p_mes3 : Null.toVarchar2();
  Varchar2 p_mes4 = _p_mes4 != null ? _p_mes4 : Null.toVarchar2();
  Varchar2 p_mes5 = _p_mes5 != null ? _p_mes5 : Null.toVarchar2();
  Varchar2 p_mes6 = _p_mes6 != null ? _p_mes6 : Null.toVarchar2();
  Varchar2 p_mes7 = _p_mes7 != null ? _p_mes7 : Null.toVarchar2();
  Varchar2 p_mes8 = _p_mes8 != null ? _p_mes8 : Null.toVarchar2();
  Varchar2 p_mes9 = _p_mes9 != null ? _p_mes9 : Null.toVarchar2();
    PreparedStatement ps = null;
    try {
      // The procedure lives in the auditor schema, so its name is built by concatenation rather
      // than through JDBCUtil.replaceOwner.
      ps = Context.getCurrentConnection().
           prepareStatement(
           "begin "
           .concat(ru.fentetec.platform.business.runtime.core.inst_info.auditor().getValue())
           .concat(".send_notify(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;"));
      // There are fourteen binds: position 1 is the installation owner, 2 is the event, 3 to 5 are
      // the three subjects and 6 to 14 are the nine message parts; for example, p_mes5 goes to 10.
      StatementTools.setVarchar2(ps, 1, Packages.inst_info().owner());
      StatementTools.setVarchar2(ps, 2, p_event);
      StatementTools.setVarchar2(ps, 3, p_subj1);
      StatementTools.setVarchar2(ps, 4, p_subj2);
      StatementTools.setVarchar2(ps, 5, p_subj3);
      StatementTools.setVarchar2(ps, 6, p_mes1);
      StatementTools.setVarchar2(ps, 7, p_mes2);
      StatementTools.setVarchar2(ps, 8, p_mes3);
      StatementTools.setVarchar2(ps, 9, p_mes4);
      StatementTools.setVarchar2(ps,10, p_mes5);
      StatementTools.setVarchar2(ps,11, p_mes6);
      StatementTools.setVarchar2(ps,12, p_mes7);
      StatementTools.setVarchar2(ps,13, p_mes8);
      StatementTools.setVarchar2(ps,14, p_mes9);
      ps.executeUpdate();
      return;
    } catch (SQLException e) {
        throw new CoreRuntimeException("executor.send_notify call", e);
    } finally {
        StatementTools.closeStatement(ps);
    }
  }
//============================================================================
  public
  void
  set_ids(final Varchar2 p_id1, final Varchar2 p_id2, final Varchar2 p_id3, final Varchar2 p_id4) {
    PreparedStatement ps = null;
    try
      {
      // JDBCUtil.replaceOwner rewrites the $$$ token in the block text before the block is
      // prepared.
      ps = Context.getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin $$$.executor.set_ids(?,?,?,?); end;"));
      // The generic StatementTools.set binds the four ids to positions 1 to 4 in argument order.
      StatementTools.set(ps, 1, p_id1);
      StatementTools.set(ps, 2, p_id2);
      StatementTools.set(ps, 3, p_id3);
      StatementTools.set(ps, 4, p_id4);
      ps.executeUpdate();
      }
    catch (SQLException e)
      {
        throw new CoreRuntimeException("executor.set_ids call", e);
      }
    finally
      {
      StatementTools.closeStatement(ps);
      }
    
  }
//============================================================================
  public
  Boolean
  check_ids(final Varchar2 p_id1, final Varchar2 p_id2, final Varchar2 p_id3, final Varchar2 p_id4) {
    CallableStatement statement = null;
    try
      {
      statement = Context.getCurrentConnection()
          .prepareCall(
            JDBCUtil.replaceOwner("BEGIN ? := $$$.executor.check_ids(?,?,?,?); END;"));
      // Position 1 receives the function result as a Boolean output, so the four ids shift to
      // positions 2 to 5.
      StatementTools.registerBoolean(statement, 1);
      StatementTools.set(statement, 2, p_id1);
      StatementTools.set(statement, 3, p_id2);
      StatementTools.set(statement, 4, p_id3);
      StatementTools.set(statement, 5, p_id4);
      statement.execute();
      // A fresh SQL-null Boolean is created only after a successful execute and is filled from
      // position 1.
      Boolean result = Null.toBoolean();
      StatementTools.getBoolean(statement, 1, result);
      return result;
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("executor.check_ids call", e);
      }
    finally
      {
      StatementTools.closeStatement(statement);
      }
    
  }
//============================================================================
  public
  void
  clear_pipes(final Boolean p_locks, final Boolean p_clear) {
    PreparedStatement ps = null;
    try
      {
      // The Boolean flags travel as text: rtl.bool_char converts each one in Java, and
      // valmgr.char2bool converts it back inside the block before executor.clear_pipes receives
      // it.
      ps = Context.getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin $$$.executor.clear_pipes(valmgr.char2bool(?),valmgr.char2bool(?)); end;"));
      StatementTools.setVarchar2(ps, 1, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_locks));
      StatementTools.setVarchar2(ps, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_clear));
      ps.executeUpdate();
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("executor.clear_pipes call", e);
      }
    finally
      {
      StatementTools.closeStatement(ps);
      }
  }
//============================================================================
  public
  Boolean
  check_status(final Varchar2 p_id) {
    CallableStatement statement = null;
    try
      {
      // Here the conversion runs the other way: valmgr.bool2char turns the function's result into
      // text so that it can be read as a Varchar2 output.
      String request = JDBCUtil.replaceOwner("BEGIN ? := valmgr.bool2char($$$.executor.check_status(?)); END;");
      statement = Context.getCurrentConnection().prepareCall(request);
      StatementTools.registerVarchar2(statement, 1);
      StatementTools.set(statement, 2, p_id);
      statement.execute();
      Varchar2 result = Null.toVarchar2();
      StatementTools.getVarchar2(statement, 1, result);
      // The returned Boolean comes from comparing that text with "1"; p_id was bound at position
      // 2, after the return slot.
      return result.eq("1");
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("executor.check_status call", e);
      }
    finally
      {
      StatementTools.closeStatement(statement);
      }
  }
//============================================================================
  public
  Varchar2
  get_status(final Varchar2 p_id) {
    CallableStatement statement = null;
    try
      {
      // Same shape as check_status, but the function's text is returned unchanged, with no
      // conversion.
      String request = JDBCUtil.replaceOwner("BEGIN ? := $$$.executor.get_status(?); END;");
      statement = Context.getCurrentConnection().prepareCall(request);
      StatementTools.registerVarchar2(statement, 1);
      StatementTools.set(statement, 2, p_id);
      statement.execute();
      Varchar2 result = Null.toVarchar2();
      StatementTools.getVarchar2(statement, 1, result);
      return result;
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("executor.get_status call", e);
      }
    finally
      {
      StatementTools.closeStatement(statement);
      }
  }
//============================================================================
  public
  Varchar2
  get_limit(final Varchar2 p_id) {
    CallableStatement statement = null;
    try
      {
      // Identical to get_status apart from calling executor.get_limit; the result is the
      // function's text, not a parsed number.
      String request = JDBCUtil.replaceOwner("BEGIN ? := $$$.executor.get_limit(?); END;");
      statement = Context.getCurrentConnection().prepareCall(request);
      StatementTools.registerVarchar2(statement, 1);
      StatementTools.set(statement, 2, p_id);
      statement.execute();
      Varchar2 result = Null.toVarchar2();
      StatementTools.getVarchar2(statement, 1, result);
      return result;
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("executor.get_limit call", e);
      }
    finally
      {
      StatementTools.closeStatement(statement);
      }
  }
//============================================================================
  }

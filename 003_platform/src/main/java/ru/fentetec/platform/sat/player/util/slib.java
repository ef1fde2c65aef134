/*
 * Wraps calls to the database packages Z$SCRIPTS_JLIB, Z$SCRIPTS_SLIB and Z$SC_QUERY_LIB for the
 * script player. Each public method prepares an anonymous PL/SQL block on the current JUnitDAO
 * connection, binds its arguments through Statement, executes it and reads any output back into a
 * platform type; getId4Dbi instead runs a plain query on the BusinessDAO connection. substLib
 * sends JLIB calls to SLIB when Player.API reports a core below 5.0, and several methods return
 * early on older APIs. Calls that touch session state sit between beforeSLibCall and
 * afterSLibCall, which re-initialize the session only when light session checking is enabled.
 * Class initialization already reads a tuning value from the database through getTune.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * All members are static, so the class keeps no per-instance state and every method works on
 * whatever connection JUnitDAO or BusinessDAO currently holds.
 */
public final class slib {
    /**
     * Set once in the static initializer from the EXCLUDE_EQUAL_REC tuning value and exposed
     * through isExclude_equal_rec.
     */
    private static boolean EXCLUDE_EQUAL_REC = false;

    /**
     * Used by addBuild, chkRegGroupRun and fixBuild to report build progress.
     */
    public static final ILogger log = Logger.getLogger(slib.class);

    /**
     * Default chunk size sent to GET_DATA and SET_DATA when the caller passes a null size.
     */
    private static final int LOB_BUF_SIZE = 32768;
    /**
     * When false, beforeSLibCall and afterSLibCall return at once and the session is left
     * untouched around library calls.
     */
    private static final boolean LIGHT_SESSION_CHECKING;

    static {
        // Only the exact text "1" turns the flag on; the null that getTune returns below core API
        // 5.3, or any other value, leaves it off.
        Varchar2 res = getTune("EXCLUDE_EQUAL_REC");
        if (res != null && res.toString().equals("1")) {
            EXCLUDE_EQUAL_REC = true;
        } else {
            EXCLUDE_EQUAL_REC = false;
        }

        // Read from the player settings at class load, so it cannot change while the class is
        // loaded.
        LIGHT_SESSION_CHECKING = Settings.get().isSettingEnabled("test.light-session-checking");
    }

    /**
     * Passes cl, n and q to GET_ID and returns the Varchar2 it yields, with the database call
     * placed between beforeSLibCall and afterSLibCall.
     */
    public static Varchar2 getId(Varchar2 cl, Number n, Varchar2 q) {
        InitSessionLevel level = beforeSLibCall();
        String sql = "begin ? := Z$SCRIPTS_JLIB.GET_ID(?, ?, ?); end;";
        sql = substLib(sql);
        Varchar2 result = Null.toVarchar2();

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            // Position 1 is the function result and must be registered as an output before
            // execution; positions 2 to 4 carry the three inputs.
            Statement.register(cs, 1, Varchar2.class);

            Statement.set(cs, 2, cl);
            Statement.set(cs, 3, n);
            Statement.set(cs, 4, q);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
        } catch (SQLException e) {
            // Driver error code 1403 is reported through BaseObject.throwObjectNotFound with cl
            // and n; every other SQL error is wrapped in CoreRuntimeException.
            if (e.getErrorCode() == 1403) {
                BaseObject.throwObjectNotFound(cl.getValue(), n);
            }
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            // A CoreRuntimeException raised inside the try, including one from the Statement
            // helpers, is rewrapped in a new CoreRuntimeException.
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            // afterSLibCall runs both after a normal return and when an exception leaves the
            // method, so the session is restored to the level beforeSLibCall recorded.
            afterSLibCall(level);
        }
        return result;
    }

    /**
     * Looks up an object id without calling a library package: it reads the REPLICATION table for
     * the current user session and returns the object id at position n among the matching groups.
     * No session bracket is used here.
     */
    public static Varchar2 getId4Dbi(Varchar2 cl, Number n, Varchar2 q) {
        // Rows are limited to this session, class cl, event 'I' and a null qualifier, grouped by
        // r.ID so each group gives one row with its smallest OBJ_ID, and ordered by ID so
        // positions are stable.
        String sql = "select  MIN(r.OBJ_ID), MIN(r.SES) \r\n" +
                "from REPLICATION r\r\n" +
                "where r.ses = ? and r.CLASS_ID = ? and r.EVENT = 'I' and r.QUAL is NULL\r\n" +
                "group by r.ID\r\n" +
                "order by r.ID";

        Varchar2 result = Null.toVarchar2();

        PreparedStatement cs = null;
        try {
            cs = BusinessDAO.get().getCurrentConnection().prepareCall(sql);

            // The user session id is taken from SessionContext for the BusinessDAO connection and
            // bound as text, like cl, so both parameters are compared as Varchar2.
            Statement.set(cs, 1, new Varchar2(Long.valueOf(SessionContext.get().getUserSessionId(BusinessDAO.get()).longValue())));
            Statement.set(cs, 2, new Varchar2(cl));

            ResultSet rs = cs.executeQuery();
            // i counts rows from 1, so n is a 1-based position: with groups whose IDs are 10, 11
            // and 12 and n = 2, the OBJ_ID of the group with ID 11 is kept. The loop still reads
            // all remaining rows after the match.
            int i = 0;
            while (rs != null && rs.next()) {
                i++;
                if(n.getIntValue() == i) {
                    result.assign(rs.getString(1));
                }
            }
            rs.close();
            // An empty result after the loop is reported as the object not being found, the same
            // outcome as error 1403 below.
            if(result.isEmptyString()) {
                BaseObject.throwObjectNotFound(cl.getValue(), n);
            }

        } catch (SQLException e) {
            if (e.getErrorCode() == 1403) {
                BaseObject.throwObjectNotFound(cl.getValue(), n);
            }
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }

    /**
     * Calls OPEN_LOB_IN and returns the handle number it yields, sending 0 when no mode is given.
     * A SQLException is only printed, so the caller then receives the null Number created before
     * the call.
     */
    public static Number open_lob_in(Number p_scripts, Varchar2 p_name, Number _p_mode) {
        Number p_mode = _p_mode == null ? Number.ZERO() : _p_mode;
        Number handle = Null.toNumber();
        String sql = "begin ? := Z$SCRIPTS_JLIB.OPEN_LOB_IN(?, ?, ?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Number.class);

            Statement.set(cs, 2, p_scripts);
            Statement.set(cs, 3, p_name);
            Statement.set(cs, 4, p_mode);

            cs.executeUpdate();

            Statement.get(cs, 1, handle);
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        } finally {
            Statement.close(cs);;
        }
        return handle;
    }

    /**
     * Calls OPEN_LOB and returns the handle number it yields. Missing arguments default to a null
     * client value, mode 1 and auto TRUE; unlike open_lob_in, SQL errors propagate to the caller.
     */
    public static Number open_lob(Number p_test, Varchar2 p_name, Varchar2 _p_on_client, Number _p_mode, Boolean _p_auto) throws SQLException {
        Varchar2 p_on_client = _p_on_client == null ? Null.toVarchar2() : _p_on_client;
        Number p_mode = _p_mode == null ? Number.ONE() : _p_mode;
        Boolean p_auto = _p_auto == null ? Boolean.TRUE : _p_auto;

        Number handle = Null.toNumber();
        // The sixth bind is not sent as a PL/SQL boolean: the block passes it through
        // valmgr.char2bool first.
        String sql = "begin ? := Z$SCRIPTS_JLIB.OPEN_LOB(?, ?, ?, ?, valmgr.char2bool(?)); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Number.class);

            Statement.set(cs, 2, p_test);
            Statement.set(cs, 3, p_name);
            Statement.set(cs, 4, p_on_client);
            Statement.set(cs, 5, p_mode);
            Statement.set(cs, 6, p_auto);

            cs.executeUpdate();

            Statement.get(cs, 1, handle);
        } finally {
            Statement.close(cs);;
        }
        return handle;
    }

    /**
     * Passes p_handle, p_pos and p_size to GET_DATA and returns the function result, while the
     * data comes back through output position 3 into the caller's p_data. Position defaults to 1
     * and size to LOB_BUF_SIZE (32768); SQL errors propagate.
     */
    public static Number get_data(Number p_handle, Raw p_data, Number _p_pos, Number _p_size) throws SQLException {
        Number p_pos = (_p_pos==null ? Number.ONE() : _p_pos);
        Number p_size = (_p_size==null ? new Number(LOB_BUF_SIZE) : _p_size);
        Number result = Null.toNumber();

        String sql = "begin ? := Z$SCRIPTS_JLIB.GET_DATA(?, ?, ?, ?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Number.class);

            Statement.set(cs, 2, p_handle);
            // Position 3 is registered as output only, so the incoming content of p_data is not
            // sent; after execution it is overwritten with the Raw returned there.
            Statement.register(cs, 3, Raw.class);

            Statement.set(cs, 4, p_pos);
            Statement.set(cs, 5, p_size);

            cs.execute();

            Statement.get(cs, 1, result);
            Statement.get(cs, 3, p_data);
        } finally {
            Statement.close(cs);;
        }
        return result;
    }

    /**
     * Sends p_data to SET_DATA for p_handle with position default 1, size default LOB_BUF_SIZE and
     * auto default TRUE, the flag going through valmgr.char2bool as in open_lob. Nothing is
     * returned and SQL errors propagate.
     */
    public static void set_data(Number p_handle, Raw p_data, Number _p_pos, Number _p_size, Boolean _p_auto) throws SQLException {
        Number p_pos = (_p_pos==null ? Number.ONE() : _p_pos);
        Number p_size = (_p_size==null ? new Number(LOB_BUF_SIZE) : _p_size);

        Boolean p_auto = (_p_auto==null ? Boolean.TRUE : _p_auto);

        String sql = "begin Z$SCRIPTS_JLIB.SET_DATA(?, ?, ?, ?, valmgr.char2bool(?)); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, p_handle);
            Statement.set(cs, 2, p_data);
            Statement.set(cs, 3, p_pos);
            Statement.set(cs, 4, p_size);
            Statement.set(cs, 5, p_auto);

            cs.execute();
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Passes the handle to CLOSE_LOB; SQL errors propagate to the caller.
     */
    public static void close_lob(Number p_handle) throws SQLException {
        String sql = "begin Z$SCRIPTS_JLIB.CLOSE_LOB(?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, p_handle);

            cs.execute();
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Passes scActionId to SET_NUM between beforeSLibCall and afterSLibCall; a SQLException is
     * only printed, and afterSLibCall then still runs because it follows the try block.
     */
    public static void set_num(Number scActionId) {
        InitSessionLevel level = beforeSLibCall();

        String sql = "begin Z$SCRIPTS_JLIB.SET_NUM(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, scActionId);

            cs.executeUpdate();
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        } finally {
            Statement.close(cs);;
        }

        afterSLibCall(level);
    }

    /**
     * Calls RESTORE for testUID; every Throwable caught here, errors included, is wrapped in
     * CoreRuntimeException.
     */
    public static void restore(Number testUID) {
        String sql = "begin Z$SCRIPTS_JLIB.RESTORE(?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, testUID);

            cs.executeUpdate();
        } catch(Throwable e) {
            throw new CoreRuntimeException (e);
        }finally {
            Statement.close(cs);;
        }
    }

    /**
     * Calls CLEANUP with testUID, sess_id and repl_id; as in restore, any Throwable is wrapped in
     * CoreRuntimeException.
     */
    public static void cleanup(Number testUID, Varchar2 sess_id, Number repl_id) {
        String sql = "begin Z$SCRIPTS_JLIB.CLEANUP(?, ?, ?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, testUID);
            Statement.set(cs, 2, sess_id);
            Statement.set(cs, 3, repl_id);

            cs.executeUpdate();
        } catch(Throwable e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Calls CREATE_FILES for test_id; a SQLException is printed and otherwise ignored, so the
     * caller cannot tell the call failed.
     */
    public static void createFiles(Number test_id) {
        String sql = "begin Z$SCRIPTS_JLIB.CREATE_FILES(?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, test_id);

            cs.executeUpdate();
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Does nothing when Player.API("5.2") is false; otherwise calls REMOVE_FILES for test_id and,
     * like createFiles, only prints a SQLException.
     */
    public static void removeFiles(Number test_id) {
        if(!Player.API("5.2")) {
            return;
        }

        String sql = "begin Z$SCRIPTS_JLIB.REMOVE_FILES(?); end;";
        sql = substLib(sql);

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, test_id);

            cs.executeUpdate();
        } catch (SQLException ignore) {
            ignore.printStackTrace();
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Calls START_UNIT between beforeSLibCall and afterSLibCall; afterSLibCall sits in finally, so
     * the recorded session level is restored even when the call fails and the error is rethrown
     * wrapped.
     */
    public static void start_unit(Number scUnitId) {
        InitSessionLevel level = beforeSLibCall();

        String sql = "begin Z$SCRIPTS_JLIB.START_UNIT(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, scUnitId);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }
    }

    /**
     * Same pattern as start_unit, calling STOP_UNIT with the same session bracket in finally.
     */
    public static void stop_unit(Number scUnitId) {
        InitSessionLevel level = beforeSLibCall();

        String sql = "begin Z$SCRIPTS_JLIB.STOP_UNIT(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, scUnitId);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }
    }

    /**
     * @return версия API ядра
     */
    public static Varchar2 get_api_version() {
        // The block names Z$SCRIPTS_SLIB directly and is not passed through substLib, so it is
        // sent unchanged whatever Player.API reports; on a SQL error the null Varchar2 created
        // below is returned.
        String sql = "begin ? := Z$SCRIPTS_SLIB.GET_API_VERSION(); end;";
        Varchar2 result = Null.toVarchar2();

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
        } catch (SQLException e) {
            // игнорируем - значит версия не задана
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
        return result;
    }

    /**
     * Calls GET_VERSION through substLib; on a SQL error the caller receives the null Varchar2
     * created before the call.
     */
    public static Varchar2 get_version() {
        String sql = "begin ? := Z$SCRIPTS_JLIB.GET_VERSION(); end;";
        sql = substLib(sql);
        Varchar2 result = Null.toVarchar2();

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);

            cs.executeUpdate();

            Statement.get(cs, 1, result);
        } catch (SQLException e) {
            // игнорируем - значит версия не задана
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
        return result;
    }

    /**
     * Calls the four-argument RUN_STAT function and returns the Number it yields; runStat below
     * calls a one-argument RUN_STAT procedure of the same name.
     */
    public static Number runStatAction(Varchar2 p_id, Varchar2 p_name, Varchar2 p_stat_details, Varchar2 p_type) {
        Number res = Null.toNumber();

        String sql = "begin ? := Z$SCRIPTS_JLIB.RUN_STAT(?, ?, ?, ?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Number.class);

            Statement.set(cs, 2, p_id);
            Statement.set(cs, 3, p_name);
            Statement.set(cs, 4, p_stat_details);
            Statement.set(cs, 5, p_type);

            cs.executeUpdate();

            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }

        return res;
    }

    /**
     * Calls the one-argument RUN_STAT procedure for testId; nothing is returned.
     */
    public static void runStat(Number testId) {
        String sql = "begin Z$SCRIPTS_JLIB.RUN_STAT(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, testId);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Calls STOP_STAT with p_handle; stopStat below calls STOP_STAT with no arguments.
     */
    public static void stopStatAction(Number p_handle) {
        String sql = "begin Z$SCRIPTS_JLIB.STOP_STAT(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, p_handle);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * The block calls STOP_STAT without parentheses, so no parameter is bound.
     */
    public static void stopStat() {
        String sql = "begin Z$SCRIPTS_JLIB.STOP_STAT; end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Calls SAVE_RESULTS_TEST with testId, a fixed true flag and the stack text, and returns its
     * Varchar2 result; the call sits between beforeSLibCall and afterSLibCall.
     */
    public static Varchar2 checkResults(Number testId, Varchar2 stack) {
        InitSessionLevel level = beforeSLibCall();

        // testId is written into the SQL text through getValue instead of being bound, so only the
        // stack is a bind at position 2; for testId 42 the block reads SAVE_RESULTS_TEST(42,
        // true,?).
        String sql = "begin ? := Z$SCRIPTS_JLIB.SAVE_RESULTS_TEST(" + testId.getValue() + ", true,?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;
        Varchar2 res = new Varchar2();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);
            // The stack is cut with substr(1, 4000) before binding, so only that leading part
            // reaches the database.
            Statement.set(cs, 2, stack.substr(1, 4000));

            cs.executeUpdate();
            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }

        return res;
    }

    public static Number saveError(Number testId, Number actionId, Varchar2 error) {
        // Delegates with auto set to TRUE.
        return saveError(testId, actionId, error, Boolean.TRUE);
    }

    /**
     * Calls SAVE_ERROR with testId, actionId, the error text and the auto flag, returning the
     * Number it yields, between beforeSLibCall and afterSLibCall.
     */
    public static Number saveError(Number testId, Number actionId, Varchar2 error, Boolean auto) {

        InitSessionLevel level = beforeSLibCall();

        // The fifth bind is a number and the block compares it as 1 = ? to obtain the boolean
        // argument.
        String sql = "begin ? := Z$SCRIPTS_JLIB.SAVE_ERROR(?, ?, ?, 1 = ?); end;";
        sql = substLib(sql);
        Number result = Null.toNumber();

        CallableStatement cs = null;
        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Number.class);

            Statement.set(cs, 2, testId);
            Statement.set(cs, 3, actionId);
            Statement.set(cs, 4, error);

            // auto TRUE binds 1, so 1 = 1 gives true; FALSE binds 0 and gives false.
            Statement.set(cs, 5, auto.booleanValue() ? Number.ONE() : Number.ZERO());

            cs.executeUpdate();

            Statement.get(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }

        return result;
    }

    public static void saveTime(Number testId, Number actionId, Number interval) {
        // Passes null CPU and network times, which leaves stat false in the overload below, so
        // only three arguments reach SAVE_TIME.
        saveTime(testId, actionId, interval, Null.toNumber(), Null.toNumber());
    }

    public static void saveTime(Number testId, Number actionId, Number interval, Number javaCpuTime, Number javaNetTime) {
        // stat is true when at least one of the two Java times is not null; then both are sent,
        // even if one of them is null.
        boolean stat = !javaCpuTime.isNull_booleanValue() || !javaNetTime.isNull_booleanValue();

        InitSessionLevel level = beforeSLibCall();

        // With stat the block has five placeholders, otherwise three: both times null gives
        // SAVE_TIME(?,?,?), and the binds below must match that count.
        String sql = "begin Z$SCRIPTS_JLIB.SAVE_TIME(?,?,?" + (stat ? ",?,?" : "") + "); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, testId);
            Statement.set(cs, 2, actionId);
            Statement.set(cs, 3, interval);

            if (stat) {
                Statement.set(cs, 4, javaCpuTime);
                Statement.set(cs, 5, javaNetTime);
            }

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }
    }

    /**
     * Calls SAVE_QUERY in Z$SC_QUERY_LIB; substLib leaves this name unchanged because it only
     * replaces Z$SCRIPTS_JLIB.
     */
    public static void saveQuery(Number testId, Number actionId, Varchar2 query, Varchar2 java_stack) {
        String sql = "begin Z$SC_QUERY_LIB.SAVE_QUERY(?,?,?,?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, testId);
            Statement.set(cs, 2, actionId);
            Statement.set(cs, 3, query);
            Statement.set(cs, 4, java_stack);

            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Registers a test through ADD_TEST and returns the id it yields. On success the session is
     * re-initialized at light level by afterSLibCall, without a preceding beforeSLibCall.
     */
    public static Number addTest(Varchar2 testId, Varchar2 engine, Varchar2 build, Number buildId) {
        String sql = "";
        // The API check chooses both the package and the named fourth parameter: JLIB's p_build
        // receives buildId, SLIB's p_app receives the build text. The same check repeats for the
        // fourth bind, so both branches must be changed together.
        if(Player.API("5.0")) {
            sql = "begin ? := Z$SCRIPTS_JLIB.ADD_TEST(?, ?, p_build => ?); end;";
        } else {
            sql = "begin ? := Z$SCRIPTS_SLIB.ADD_TEST(?, ?, p_app => ?); end;";
        }
        CallableStatement cs = null;
        Number res = new Number();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);

            // testId arrives as text and is converted to Number for the bind.
            Statement.set(cs, 2, testId.toNumber());
            Statement.set(cs, 3, engine);

            if(Player.API("5.0")) {
                Statement.set(cs, 4, buildId);
            } else {
                Statement.set(cs, 4, build);
            }
            cs.executeUpdate();
            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }

        // Runs only when the call succeeded, since it follows the try block; with light session
        // checking off it returns at once.
        afterSLibCall(InitSessionLevel.LIGHT_INITIALIZATION);

        return res;
    }

    /**
     * Prepares the session for a library call when light session checking is on and returns the
     * level that afterSLibCall should restore.
     */
    private static InitSessionLevel beforeSLibCall() {
        // The null returned here never reaches initSession, because afterSLibCall also returns at
        // once when checking is off.
        if (!LIGHT_SESSION_CHECKING) return null;

        Connection cn = JUnitDAO.get().getCurrentConnection();
        // Context items are uploaded and then downloaded before the level is read, so
        // SessionContext and the connection agree before the session is finished.
        SessionContext.get().uploadUserContextItems(cn);
        SessionContext.get().downloadUserContextItems(cn);
        final InitSessionLevel level = ConnectionService.getInitializationLevel(cn);

        try {
            PlayerSessionInitialization.finitSession(cn);
        } catch (InitializationLevelMismatchException e) {
            return InitSessionLevel.LIGHT_INITIALIZATION;
        }

        // After a successful finish the session is initialized at medium level and all context
        // items are uploaded; the level read before finishing is then returned.
        PlayerSessionInitialization.initSession(cn, InitSessionLevel.MEDIUM_INITIALIZATION);

        SessionContext.get().uploadAllUserContextItems(cn);
        return level;
    }

    /**
     * Reverses beforeSLibCall: downloads context items, reads the connection buffer, finishes the
     * session with the finit_session block, then initializes again at the given level and uploads
     * all context items.
     */
    private static void afterSLibCall(InitSessionLevel level) {
        if (!LIGHT_SESSION_CHECKING) return;

        Connection cn = JUnitDAO.get().getCurrentConnection();
        SessionContext.get().downloadUserContextItems(cn);

        ConnectionService.readBuffer(cn);

        // The argument '3' is passed as it stands; any exception from the block is wrapped in
        // CoreRuntimeException, and the re-initialization below is then skipped.
        String sql = "begin finit_session('3'); end;";
        CallableStatement cs = null;

        try {
            cs = cn.prepareCall(sql);

            cs.executeUpdate();
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            Statement.close(cs);
        }


        // level is the value beforeSLibCall returned, or LIGHT_INITIALIZATION when called from
        // addTest.
        PlayerSessionInitialization.initSession(cn, level);
        SessionContext.get().uploadAllUserContextItems(cn);
    }

    /**
     * Reads the user context attribute attr through GET_USER_CONTEXT between beforeSLibCall and
     * afterSLibCall, returning a null Varchar2 only if the output stays unset.
     */
    public static Varchar2 getUserContext(String attr) {
        InitSessionLevel level = beforeSLibCall();

        String sql = "begin ? := Z$SCRIPTS_JLIB.GET_USER_CONTEXT(?); end;";
        sql = substLib(sql);
        CallableStatement cs = null;
        Varchar2 result = Null.toVarchar2();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);

            Statement.set(cs, 2, new Varchar2(attr));

            cs.executeUpdate();

            Statement.get(cs, 1, result);

        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
            afterSLibCall(level);
        }
        return result;
    }

    public static Number getReplId() {
        // Converts the SCRIPTS_REPID attribute to Number, so it goes through the same session
        // bracket as getUserContext.
        return getUserContext("SCRIPTS_REPID").toNumber();
    }

    /**
     * Создаёт новую сборку
     */
    public static Number addBuild(Varchar2 runPlanCcode, Varchar2 engine, Number threadCount) {
        // When Player.API("5.0") is false the empty Number is returned without logging or a
        // database call.
        Number res = new Number();
        if(!Player.API("5.0")) {
            return res;
        }

        log.info("Создание сборки по плану выполнения " + runPlanCcode + "...");
        log.info("  механизм воспроизведения: " + engine + ", количество потоков: " + threadCount);

        String sql = "begin ? := Z$SCRIPTS_JLIB.ADD_BUILD(?, ?, ?); end;";
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);
            Statement.set(cs, 2, runPlanCcode);
            Statement.set(cs, 3, engine);
            Statement.set(cs, 4, threadCount);

            cs.executeUpdate();
            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }

        log.info("Создана сборка id = " + res);
        return res;
    }

    /**
     * Проверяет возможность регистрации группового прогона
     */
    public static Varchar2 chkRegGroupRun() {
        // When Player.API("5.1") is false the empty Varchar2 is returned without a database call.
        Varchar2 res = new Varchar2();
        if(!Player.API("5.1")) {
            return res;
        }

        log.info("Проверка возможности регистрации группового прогона");

        String sql = "begin ? := Z$SCRIPTS_JLIB.CHK_REG_GROUP_RUN; end;";
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }

        return res;
    }

    /**
     * Фиксирует заданную сборку
     */
    public static void fixBuild(Number buildId, Number threadCount) {
        // Nothing is done when Player.API("5.0") is false, matching the guard in addBuild.
        if(!Player.API("5.0")) {
            return;
        }

        log.info("Фиксирование результатов сборки id = " + buildId + "...");
        String sql = "begin Z$SCRIPTS_JLIB.FIX_BUILD(?, ?); end;";
        CallableStatement cs = null;

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.set(cs, 1, buildId);
            Statement.set(cs, 2, threadCount);

            cs.execute();
            // The success message is logged only after execute returns without an error.
            log.info("Результаты сборки (id = " + buildId +  ") зафиксированы.");
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
    }

    /**
     * Заменяет вызов процедур пакета Z$SCRIPTS_JLIB
     * При минимальной версии ядра < 5.0 на вызов аналогичных процедур пакета Z$SCRIPTS_SLIB
     */
    private static String substLib(String sql) {
        // Every occurrence of the JLIB name is replaced when Player.API("5.0") is false: begin ?
        // := Z$SCRIPTS_JLIB.GET_VERSION(); end; becomes the same block calling
        // Z$SCRIPTS_SLIB.GET_VERSION.
        if(!Player.API("5.0")) {
            return sql.replace("Z$SCRIPTS_JLIB", "Z$SCRIPTS_SLIB");
        }
        return sql;
    }

    /**
     * Получает значение тюнинговой настройки
     */
    public static Varchar2 getTune(String p_code) {
        // Returns null, not an empty Varchar2, when Player.API("5.3") is false; the static
        // initializer checks for that null.
        if(!Player.API("5.3")) {
            return null;
        }

        // The block is not passed through substLib; it is only reached when Player.API("5.3") is
        // true.
        String sql = "begin ? := Z$SCRIPTS_JLIB.GET_TUNE(?); end;";
        CallableStatement cs = null;
        Varchar2 res = new Varchar2();

        try {
            cs = JUnitDAO.get().getCurrentConnection().prepareCall(sql);

            Statement.register(cs, 1, Varchar2.class);
            Statement.set(cs, 2, new Varchar2(p_code));

            cs.executeUpdate();
            Statement.get(cs, 1, res);
        } catch (SQLException e) {
            throw new CoreRuntimeException (e);
        } catch(CoreRuntimeException e) {
            throw new CoreRuntimeException (e);
        } finally {
            Statement.close(cs);;
        }
        return res;
    }

    /**
     * Returns the flag fixed by the static initializer; it does not re-read the tuning value.
     */
    public static boolean isExclude_equal_rec() {
        return EXCLUDE_EQUAL_REC;
    }

}

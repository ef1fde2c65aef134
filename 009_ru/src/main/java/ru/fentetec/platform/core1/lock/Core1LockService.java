/*
 * Maps lock-service operations onto PL/SQL routines, mostly in the rtl package, and runs them over
 * JDBC as anonymous blocks. Lock requests that carry a lock class, and the class-based check and
 * relock calls, go to FrmLockManager instead. initialize must succeed first, because it stores the
 * Database that getConnection and the manager calls depend on. Lock tables travel to the database
 * as inlined PL/SQL and come back as one delimited string that is parsed into the caller's
 * collection. Booleans cross the JDBC boundary as character values and are converted on each side.
 * SQL failures are rethrown as CoreRuntimeException, and statements are closed in finally blocks.
 */
package ru.fentetec.platform.core1.lock;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.lock.FrmLockManager;
import ru.fentetec.platform.business.runtime.lock.LockDAO;
import ru.fentetec.platform.business.runtime.lock.LockService;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.TypeUtils;
import ru.fentetec.platform.core1.Core1SessionService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class Core1LockService implements LockService {

    /**
     * Used only by initialize, to record why setup failed.
     */
    private static final ILogger LOGGER = Logger.getLogger(Core1LockService.class);

    /**
     * Set only by a successful initialize. It is the key for LockDAO in getConnection and is
     * passed to every FrmLockManager call.
     */
    private Database db;

    /**
     * Returns false when the session service for db is not a Core1SessionService, so this
     * implementation only binds to that session model. Any exception is logged and also yields
     * false. In both cases db stays unset.
     */
    public boolean initialize(Database db) {
        try {
            if (!(AppAdm.getSessionService(db) instanceof Core1SessionService)) {
                return false;
            }
            this.db = db;
            return true;
        } catch (Exception e) {
            LOGGER.error(e, e);
            return false;
        }
    }

    @Override
    public Boolean get_lock_list(rtl.locks_tbl p_locks, Number p_user_id,
                                 Date p_time, Varchar2 p_subject, Number p_user_sid) {
        // Starts empty and receives the converted function result once the call succeeds.
        Boolean result = new Boolean();

        // The block declares a local table l_t, a record v_l that is filled once per element, a
        // 32767-character buffer s for the serialized result, and a loop index i. l_t.DELETE
        // starts the table empty, so only the elements inlined below are sent.
        String sql = "declare l_t RTL.LOCKS_TBL; s varchar2(32767); v_l RTL.LOCKS_INFO; " +
                " i NUMBER; begin " +
                " l_t.DELETE;";

        // Whole-number index holder, used first to walk p_locks and later to address the entries
        // parsed from the reply.
        Number idx = new Number(38, 0);
        // Iteration follows the collection's own first/next order and stops when next yields null.
        // A collection with no first index inlines nothing, so the database routine receives an
        // empty table.
        idx.assign(p_locks.first());
        while (Boolean.not(idx.isNull()).booleanValue()) {
            // v_l is reset to null before each element so that fields the element does not set
            // cannot carry over from the previous one. The key is written as a long literal, so
            // for index 3 the text becomes "v_l:=null; <assignments> l_t(3):=v_l;". Keys in l_t
            // match keys in p_locks, which lets the reply be mapped back by index.
            sql += " v_l:=null; " + p_locks.get(idx).toStringForParam("v_l") + " l_t(" + idx.getLongValue() + "):=v_l; ";
            idx.assign(p_locks.next(idx));
        }

        sql += " ?:=valmgr.bool2char(rtl.get_lock_list(l_t,?,?,?,?)); " +
                "i:=l_t.FIRST; while i is not NULL loop " +
                " s:=s||'@%'||i||'%'||l_t(i).id||'%'||l_t(i).object||'%'||l_t(i).subject||'%'||l_t(i).user_id||'%'||l_t(i).user_sid||'%'||to_char(l_t(i).time,'DD/MM/YYYY HH24:MI:SS')||'%'||l_t(i).info; " +
                " i:=l_t.NEXT(i); end loop; ?:=s; end;";

        CallableStatement cs = null;
        try {
            // The SQL text changes with the contents of p_locks, so the statement is prepared anew
            // on each call.
            cs = getConnection().prepareCall(sql);

            // return value binding
            StatementTools.registerBoolean(cs, 1);
            // p_user_id binding
            StatementTools.setNumber(cs, 2, p_user_id);
            // p_time binding
            StatementTools.setDate(cs, 3, p_time);
            // p_subject binding
            StatementTools.setVarchar2(cs, 4, p_subject);
            // p_user_sid binding
            StatementTools.setNumber(cs, 5, p_user_sid);
            // out params
            StatementTools.registerVarchar2(cs, 6);

            // invocation
            cs.executeUpdate();

            // returning value
            Varchar2 res = new Varchar2();
            StatementTools.getVarchar2(cs, 1, res);

            // returning out parameters
            Varchar2 res_locks = new Varchar2();
            StatementTools.getVarchar2(cs, 6, res_locks);
            // sql is reused to hold the returned text. s stays NULL when l_t is empty after the
            // call; parsing is then skipped and p_locks keeps whatever it held before.
            sql = res_locks.getValue();
            if (sql != null) {
                // s starts as NULL and NULL||'@%' gives '@%', so the text always opens with the
                // separator and entries[0] is always empty; that is why the loop starts at 1. Example:
                // "@%3%10%A%S%5%7%<time>%I" splits into entries[0] = "" and entries[1] =
                // "3%10%A%S%5%7%<time>%I".
                String[] entries = sql.split("@%");
                for (int i = 1; i < entries.length; i++) {
                    // Fields come in the order the block concatenates them: index, id, object,
                    // subject, user_id, user_sid, time, info. fields[0] to fields[7] map one to one,
                    // so this parse and the PL/SQL concatenation must change together.
                    String[] fields = entries[i].split("%", -1);
                    // The first field is the table key. Parsing it back into idx puts each record
                    // under the same key it has in l_t.
                    idx.assign(new Varchar2(fields[0]));
                    // A key added on the database side gets a fresh locks_info record, while an
                    // existing key is updated in place. Keys present in p_locks but missing from
                    // the reply are not removed.
                    if (!p_locks.exists(idx).booleanValue()) {
                        p_locks.set(idx, new rtl.locks_info());
                    }
                    rtl.locks_info l_i = p_locks.get(idx);
                    // Numeric fields go through Varchar2 so that assign converts the text, while
                    // OBJECT, SUBJECT and INFO take the raw strings. A NULL column concatenates to
                    // nothing, so it arrives here as an empty string.
                    l_i.ID.assign(new Varchar2(fields[1]));
                    l_i.OBJECT.assign(fields[2]);
                    l_i.SUBJECT.assign(fields[3]);
                    l_i.USER_ID.assign(new Varchar2(fields[4]));
                    l_i.USER_SID.assign(new Varchar2(fields[5]));
                    // The mask must stay identical to the to_char mask in the block; otherwise the
                    // time would be misread or rejected.
                    l_i.TIME.assign(new Date(fields[6], "DD/MM/YYYY HH24:MI:SS"));
                    l_i.INFO.assign(fields[7]);
                }
            }

            // returning functions
            result.assign(TypeUtils.char_bool(res));
        } catch (SQLException e) {
            // Names the database routine in the message so failures can be told apart across this
            // class.
            throw new CoreRuntimeException("rtl.get_lock_list call", e);
        } finally {
            // Only the statement is closed. The connection belongs to LockDAO and stays open.
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public Boolean get_user_locks(rtl.locks_tbl p_locks, Number p_user_id,
                                  Date p_time) {
        Boolean result = new Boolean();

        // Uses the same block layout as get_lock_list: an emptied local table filled from p_locks,
        // then serialized into s after the call.
        String sql = "declare l_t RTL.LOCKS_TBL; s varchar2(32767); v_l RTL.LOCKS_INFO; " +
                " i NUMBER; begin " +
                " l_t.DELETE;";

        // Serves as the walk index over p_locks and then as the key holder while parsing, as in
        // get_lock_list.
        Number idx = new Number(38, 0);
        idx.assign(p_locks.first());
        while (Boolean.not(idx.isNull()).booleanValue()) {
            // Each element is inlined under its own key after resetting v_l, so the database table
            // mirrors p_locks.
            sql += " v_l:=null; " + p_locks.get(idx).toStringForParam("v_l") + " l_t(" + idx.getLongValue() + "):=v_l; ";
            idx.assign(p_locks.next(idx));
        }

        // The placeholders are 1 for the converted result, 2 and 3 for user id and time, and 4 for
        // the serialized table. The record layout and time mask match those in get_lock_list, so
        // both share one parse.
        sql += " ?:=valmgr.bool2char(rtl.get_user_locks(l_t,?,?)); " +
                "i:=l_t.FIRST; while i is not NULL loop " +
                " s:=s||'@%'||i||'%'||l_t(i).id||'%'||l_t(i).object||'%'||l_t(i).subject||'%'||l_t(i).user_id||'%'||l_t(i).user_sid||'%'||to_char(l_t(i).time,'DD/MM/YYYY HH24:MI:SS')||'%'||l_t(i).info; " +
                " i:=l_t.NEXT(i); end loop; ?:=s; end;";

        CallableStatement cs = null;
        try {
            // Prepared per call because the text embeds the current contents of p_locks.
            cs = getConnection().prepareCall(sql);

            // return value binding
            StatementTools.registerBoolean(cs, 1);
            // p_user_id binding
            StatementTools.setNumber(cs, 2, p_user_id);
            // p_time binding
            StatementTools.setDate(cs, 3, p_time);
            // out params
            StatementTools.registerVarchar2(cs, 4);

            // invocation
            cs.executeUpdate();

            // returning value
            Varchar2 res = new Varchar2();
            StatementTools.getVarchar2(cs, 1, res);

            // returning out parameters
            Varchar2 res_locks = new Varchar2();
            // A NULL at position 4 means the table was empty after the call, and p_locks is left
            // untouched.
            StatementTools.getVarchar2(cs, 4, res_locks);
            sql = res_locks.getValue();
            if (sql != null) {
                // Same parse as in get_lock_list: entries[0] is always empty, and each record carries
                // index, id, object, subject, user_id, user_sid, time and info in that order.
                String[] entries = sql.split("@%");
                for (int i = 1; i < entries.length; i++) {
                    String[] fields = entries[i].split("%", -1);
                    // Missing keys are created and existing keys are overwritten field by field.
                    // Nothing is deleted from p_locks.
                    idx.assign(new Varchar2(fields[0]));
                    if (!p_locks.exists(idx).booleanValue()) {
                        p_locks.set(idx, new rtl.locks_info());
                    }
                    rtl.locks_info l_i = p_locks.get(idx);
                    l_i.ID.assign(new Varchar2(fields[1]));
                    l_i.OBJECT.assign(fields[2]);
                    l_i.SUBJECT.assign(fields[3]);
                    l_i.USER_ID.assign(new Varchar2(fields[4]));
                    l_i.USER_SID.assign(new Varchar2(fields[5]));
                    // Uses the same mask as the to_char in the block above.
                    l_i.TIME.assign(new Date(fields[6], "DD/MM/YYYY HH24:MI:SS"));
                    l_i.INFO.assign(fields[7]);
                }
            }

            // returning functions
            result.assign(TypeUtils.char_bool(res));
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.get_user_locks call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public void push_info() {
        PreparedStatement ps = null;
        try {
            // The call has no parameters and no result; its only effect is on the database
            // session.
            ps = getConnection().prepareCall("begin rtl.push_info; end;");

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.push_info call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public Boolean stack_info(Number p_idx) {
        CallableStatement cs = null;
        Boolean result = new Boolean();
        try {
            // Starts as a null value and is filled from position 2 after the call.
            Varchar2 sql_result = Null.toVarchar2();

            // The BOOLEAN result is turned into a character value inside the block, so only a
            // VARCHAR2 crosses JDBC. TypeUtils.char_bool turns it back into a Boolean.
            cs = getConnection().prepareCall("declare \n" +
                                                     "    result boolean; \n" +
                                                     "begin " +
                                                     "    result := rtl.stack_info(?); \n" +
                                                     "    ? := valmgr.bool2char(result); \n" +
                                                     "end;\n");
            // Position 1 is the stack index passed to rtl.stack_info and position 2 is the
            // converted result, following the order in the text.
            StatementTools.setNumber(cs, 1, p_idx);
            StatementTools.registerVarchar2(cs, 2);

            cs.executeUpdate();

            StatementTools.getVarchar2(cs, 2, sql_result);
            result.assign(TypeUtils.char_bool(sql_result));
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.stack_info call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public Boolean pop_info() {
        CallableStatement cs = null;
        Boolean result = new Boolean();
        try {
            Varchar2 sql_result = Null.toVarchar2();

            // The same boolean-to-character pattern as stack_info, with the converted result as
            // the only placeholder.
            cs = getConnection().prepareCall("declare \n" +
                                                     "    result boolean; \n" +
                                                     "begin " +
                                                     "    result := rtl.pop_info; \n" +
                                                     "    ? := valmgr.bool2char(result); \n" +
                                                     "end;\n");
            StatementTools.registerVarchar2(cs, 1);

            cs.executeUpdate();

            StatementTools.getVarchar2(cs, 1, sql_result);
            // A null character value from the block converts through char_bool into the returned
            // Boolean.
            result.assign(TypeUtils.char_bool(sql_result));
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.pop_info call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public void clear_stack() {
        PreparedStatement ps = null;
        try {
            // The call has no parameters and no result.
            ps = getConnection().prepareCall("begin rtl.clear_stack; end;");

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.clear_stack call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public void lock_put_push(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info) {
        PreparedStatement ps = null;
        try {
            // The three arguments bind in text order: object, subject, info.
            ps = getConnection().prepareCall("begin rtl.lock_put_push(?, ?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);
            // p_info binding
            StatementTools.setVarchar2(ps, 3, p_info);

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_put_push call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public void lock_get_push(Varchar2 p_object, Varchar2 p_subject) {
        PreparedStatement ps = null;
        try {
            // Binds object and then subject, matching the argument order of rtl.lock_get_push.
            ps = getConnection().prepareCall("begin rtl.lock_get_push(?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_get_push call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public Varchar2 lock_request(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info,
                                 Number p_wait) {
        // without a lock class the request goes to the database, otherwise to the form lock manager
        if (p_class.isNull_booleanValue()) {
            // Starts null, so it is returned unchanged if the routine produces no value.
            Varchar2 result = Null.toVarchar2();
            CallableStatement cs = null;
            try {
                // p_class is null on this branch and is not sent. The routine receives only
                // object, info and wait.
                cs = getConnection().prepareCall("begin ? := rtl.lock_request(?, ?, ?); end;");

                // return value binding
                StatementTools.registerVarchar2(cs, 1);
                // p_object binding
                StatementTools.setVarchar2(cs, 2, p_object);
                // p_info binding
                StatementTools.setVarchar2(cs, 3, p_info);
                // p_wait binding
                StatementTools.setNumber(cs, 4, p_wait);

                // invocation
                cs.executeUpdate();

                // returning value
                StatementTools.getVarchar2(cs, 1, result);
            } catch (SQLException e) {
                throw new CoreRuntimeException("rtl.lock_request call", e);
            } finally {
                JDBCUtil.closeQuietly(cs);
            }
            return result;
        }

        // On this branch p_wait is not passed on; the manager gets db, object, class and info.
        return FrmLockManager.get().request_lock(db, p_object, p_class, p_info);
    }

    @Override
    public void lock_clear(Boolean p_all, Number p_user_id,
                           Boolean p_clear) {
        PreparedStatement ps = null;
        try {
            // The two booleans go in as characters and are turned into PL/SQL booleans by
            // valmgr.char2bool before rtl.lock_clear runs. Placeholders follow text order: p_all
            // is 1, p_clear is 2 and p_user_id is 3, even though the routine takes user id as its
            // middle argument.
            ps = getConnection()
                    .prepareStatement("begin " +
                                              "declare b0 boolean := valmgr.char2bool(?); b2 boolean := valmgr.char2bool(?); begin rtl.lock_clear(b0, ?, b2); end; " +
                                              "end;");

            // p_all binding
            StatementTools.setVarchar2(ps, 1, TypeUtils.bool_char(p_all));
            // p_clear binding
            StatementTools.setVarchar2(ps, 2, TypeUtils.bool_char(p_clear));
            // p_user_id binding
            StatementTools.setNumber(ps, 3, p_user_id);

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_clear call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public void lock_del(Varchar2 p_object, Varchar2 p_subject) {
        PreparedStatement ps = null;
        try {
            // Binds object and subject in that order, with no result.
            ps = getConnection().prepareStatement("begin rtl.lock_del(?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_del call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public Boolean get_lock_info(rtl.locks_info l_info, Number l_idx) {
        CallableStatement cs = null;
        // Rebuilds the caller's record as a PL/SQL locks_info, calls rtl.get_lock_info with it and
        // the index, and then returns every field. The routine can therefore change the record,
        // and the Java object reflects that afterwards.
        String sql =
                "declare" +
                        "    l_info rtl.locks_info;" +
                        "begin" +
                        "    l_info.id := ?;" +
                        "    l_info.info := ?;" +
                        "    l_info.object := ?;" +
                        "    l_info.subject := ?;" +
                        "    l_info.time := ?;" +
                        "    l_info.user_id := ?;" +
                        "    l_info.user_sid := ?;    " +
                        "    ? := valmgr.bool2char(rtl.get_lock_info(l_info, ?));    " +
                        "    ? := l_info.id;" +
                        "    ? := l_info.info;" +
                        "    ? := l_info.object;" +
                        "    ? := l_info.subject;" +
                        "    ? := l_info.time;" +
                        "    ? := l_info.user_id;" +
                        "    ? := l_info.user_sid;" +
                        "end;";

        // Starts null and stays null only if the call fails before position 8 is read, in which
        // case an exception is thrown anyway.
        Boolean result = Null.toBoolean();
        try {
            cs = getConnection().prepareCall(sql);

            // Positions 1 to 7 fill the record fields in the order they appear in the block, which
            // is not the order of the Java fields.
            StatementTools.setNumber(cs, 1, l_info.ID);
            StatementTools.setVarchar2(cs, 2, l_info.INFO);
            StatementTools.setVarchar2(cs, 3, l_info.OBJECT);
            StatementTools.setVarchar2(cs, 4, l_info.SUBJECT);
            StatementTools.setDate(cs, 5, l_info.TIME);
            StatementTools.setNumber(cs, 6, l_info.USER_ID);
            StatementTools.setNumber(cs, 7, l_info.USER_SID);
            // The index is 9 and the result is 8 because the result placeholder comes first in the
            // text, ahead of the index argument.
            StatementTools.setNumber(cs, 9, l_idx);
            StatementTools.registerBoolean(cs, 8);
            // Positions 10 to 16 return id, info, object, subject, time, user_id and user_sid, in
            // the order of the assignments after the call.
            StatementTools.registerNumber(cs, 10);
            StatementTools.registerVarchar2(cs, 11);
            StatementTools.registerVarchar2(cs, 12);
            StatementTools.registerVarchar2(cs, 13);
            StatementTools.registerDate(cs, 14);
            StatementTools.registerNumber(cs, 15);
            StatementTools.registerNumber(cs, 16);

            cs.executeUpdate();

            StatementTools.getBoolean(cs, 8, result);
            // The returned values are written back into the same l_info object, so the caller's
            // record is updated in place.
            StatementTools.getNumber(cs, 10, l_info.ID);
            StatementTools.getVarchar2(cs, 11, l_info.INFO);
            StatementTools.getVarchar2(cs, 12, l_info.OBJECT);
            StatementTools.getVarchar2(cs, 13, l_info.SUBJECT);
            StatementTools.getDate(cs, 14, l_info.TIME);
            StatementTools.getNumber(cs, 15, l_info.USER_ID);
            StatementTools.getNumber(cs, 16, l_info.USER_SID);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.get_lock_info call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public Boolean lock_info(rtl.locks_info l_info,
                             ru.fentetec.platform.core.packages.rtl.users_info u_info) {
        CallableStatement cs = null;
        // Works like get_lock_info but round-trips two records. Positions 1 to 7 are the lock
        // record and 8 to 15 the user record, 16 is the converted result, 17 to 23 return the lock
        // fields and 24 to 31 return the user fields.
        String sql =
                "declare" +
                        "    l_info rtl.locks_info;" +
                        "    u_info rtl.users_info;" +
                        "begin" +
                        "    l_info.id := ?;" +
                        "    l_info.info := ?;" +
                        "    l_info.object := ?;" +
                        "    l_info.subject := ?;" +
                        "    l_info.time := ?;" +
                        "    l_info.user_id := ?;" +
                        "    l_info.user_sid := ?;    " +
                        "    u_info.id := ?;" +
                        "    u_info.info := ?;" +
                        "    u_info.instance := ?;" +
                        "    u_info.ora_user := ?;" +
                        "    u_info.os_user := ?;" +
                        "    u_info.ses_id := ?;" +
                        "    u_info.sid := ?;" +
                        "    u_info.username := ?;    " +
                        "    ? := valmgr.bool2char(rtl.lock_info(l_info, u_info));    " +
                        "    ? := l_info.id;" +
                        "    ? := l_info.info;" +
                        "    ? := l_info.object;" +
                        "    ? := l_info.subject;" +
                        "    ? := l_info.time;" +
                        "    ? := l_info.user_id;" +
                        "    ? := l_info.user_sid;    " +
                        "    ? := u_info.id;" +
                        "    ? := u_info.info;" +
                        "    ? := u_info.instance;" +
                        "    ? := u_info.ora_user;" +
                        "    ? := u_info.os_user;" +
                        "    ? := u_info.ses_id;" +
                        "    ? := u_info.sid;" +
                        "    ? := u_info.username;" +
                        "end;";
        Boolean result = Null.toBoolean();
        try {
            cs = getConnection().prepareCall(sql);

            // Inputs bind in the exact order of the assignments in the block. Reordering either
            // side without the other would swap fields.
            StatementTools.setNumber(cs, 1, l_info.ID);
            StatementTools.setVarchar2(cs, 2, l_info.INFO);
            StatementTools.setVarchar2(cs, 3, l_info.OBJECT);
            StatementTools.setVarchar2(cs, 4, l_info.SUBJECT);
            StatementTools.setDate(cs, 5, l_info.TIME);
            StatementTools.setNumber(cs, 6, l_info.USER_ID);
            StatementTools.setNumber(cs, 7, l_info.USER_SID);
            StatementTools.setNumber(cs, 8, u_info.ID);
            StatementTools.setVarchar2(cs, 9, u_info.INFO);
            StatementTools.setNumber(cs, 10, u_info.INSTANCE);
            StatementTools.setVarchar2(cs, 11, u_info.ORA_USER);
            StatementTools.setVarchar2(cs, 12, u_info.OS_USER);
            StatementTools.setVarchar2(cs, 13, u_info.SES_ID);
            StatementTools.setNumber(cs, 14, u_info.SID);
            StatementTools.setVarchar2(cs, 15, u_info.USERNAME);
            // Every output slot from 16 to 31 is registered before execution, with types matching
            // each field: numbers for ids, instance and sid, dates for time, and text elsewhere.
            StatementTools.registerBoolean(cs, 16);
            StatementTools.registerNumber(cs, 17);
            StatementTools.registerVarchar2(cs, 18);
            StatementTools.registerVarchar2(cs, 19);
            StatementTools.registerVarchar2(cs, 20);
            StatementTools.registerDate(cs, 21);
            StatementTools.registerNumber(cs, 22);
            StatementTools.registerNumber(cs, 23);
            StatementTools.registerNumber(cs, 24);
            StatementTools.registerVarchar2(cs, 25);
            StatementTools.registerNumber(cs, 26);
            StatementTools.registerVarchar2(cs, 27);
            StatementTools.registerVarchar2(cs, 28);
            StatementTools.registerVarchar2(cs, 29);
            StatementTools.registerNumber(cs, 30);
            StatementTools.registerVarchar2(cs, 31);

            cs.executeUpdate();

            // Both caller objects, l_info and u_info, are overwritten with what the routine leaves
            // in its records.
            StatementTools.getBoolean(cs, 16, result);
            StatementTools.getNumber(cs, 17, l_info.ID);
            StatementTools.getVarchar2(cs, 18, l_info.INFO);
            StatementTools.getVarchar2(cs, 19, l_info.OBJECT);
            StatementTools.getVarchar2(cs, 20, l_info.SUBJECT);
            StatementTools.getDate(cs, 21, l_info.TIME);
            StatementTools.getNumber(cs, 22, l_info.USER_ID);
            StatementTools.getNumber(cs, 23, l_info.USER_SID);
            StatementTools.getNumber(cs, 24, u_info.ID);
            StatementTools.getVarchar2(cs, 25, u_info.INFO);
            StatementTools.getNumber(cs, 26, u_info.INSTANCE);
            StatementTools.getVarchar2(cs, 27, u_info.ORA_USER);
            StatementTools.getVarchar2(cs, 28, u_info.OS_USER);
            StatementTools.getVarchar2(cs, 29, u_info.SES_ID);
            StatementTools.getNumber(cs, 30, u_info.SID);
            StatementTools.getVarchar2(cs, 31, u_info.USERNAME);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_info call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
    }

    @Override
    public Number clear_locks(Varchar2 p_object, Number p_user_id,
                              Boolean p_nowait) {
        CallableStatement cs = null;
        Number result = Null.toNumber();
        try {
            // Calls the lock_info package rather than rtl. p_nowait travels as a character value
            // and is turned into a PL/SQL boolean inside the block.
            cs = getConnection().prepareCall("begin ? := lock_info.clear_locks(?, ?, valmgr.char2bool(?)); end;");

            // return value binding
            StatementTools.registerNumber(cs, 1);
            // p_object binding
            StatementTools.setVarchar2(cs, 2, p_object);
            // p_user_id binding
            StatementTools.setNumber(cs, 3, p_user_id);
            // p_nowait binding
            StatementTools.setVarchar2(cs, 4, TypeUtils.bool_char(p_nowait));

            // invocation
            cs.executeUpdate();

            // returning value
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.clear_locks call", e);
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        // Holds the number returned at position 1, or null if the routine returns none.
        return result;
    }

    @Override
    public void lock_get(Varchar2 p_object, Varchar2 p_subject) {
        PreparedStatement ps = null;
        try {
            // Binds object and subject in order and discards any result.
            ps = getConnection().prepareStatement("begin rtl.lock_get(?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_get call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public void lock_put(Varchar2 p_object, Varchar2 p_subject,
                         Varchar2 p_info, Number p_user_id) {
        PreparedStatement ps = null;
        try {
            // Indices are explicit, so the out-of-order set calls below still match the text:
            // object 1, subject 2, info 3, user id 4.
            ps = getConnection().prepareStatement("begin rtl.lock_put(?, ?, ?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_info binding
            StatementTools.setVarchar2(ps, 3, p_info);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);
            // p_user_id binding
            StatementTools.setNumber(ps, 4, p_user_id);

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_put call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public void lock_put_get(Varchar2 p_object, Varchar2 p_subject,
                             Varchar2 p_info) {
        PreparedStatement ps = null;
        try {
            // Binds object, subject and info in the routine's argument order.
            ps = getConnection().prepareStatement("begin rtl.lock_put_get(?, ?, ?); end;");

            // p_object binding
            StatementTools.setVarchar2(ps, 1, p_object);
            // p_subject binding
            StatementTools.setVarchar2(ps, 2, p_subject);
            // p_info binding
            StatementTools.setVarchar2(ps, 3, p_info);

            // invocation
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_put_get call", e);
        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public Varchar2 request_lock(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info) {
        // Goes straight to the form lock manager, with no database branch as lock_request has.
        return FrmLockManager.get().request_lock(db, p_object, p_class, p_info);
    }

    @Override
    public void checkLock(Varchar2 p_object, Varchar2 p_class) {
        // Delegated entirely to FrmLockManager, using the Database stored by initialize.
        FrmLockManager.get().checkLock(db, p_object, p_class);
    }

    @Override
    public void relock(Varchar2 p_object, Varchar2 p_class,
                       Boolean p_self, Boolean chk, Varchar2 p_info, boolean checkCls) {
        // Passes every flag through unchanged, including the primitive checkCls.
        FrmLockManager.get().relock(db, p_object, p_class, p_self, chk, p_info, checkCls);
    }

    public void clearAllLocks(Long sessionId) {
        throw new NotImplemented(this.getClass().getSimpleName() + ".clearAllLocks");
    }

    private Connection getConnection() throws SQLException {
        // Each statement fetches the current connection that LockDAO keeps for db, so all calls
        // share that connection and its transaction. This class never closes it.
        return LockDAO.get(db).getCurrentConnection();
    }
}

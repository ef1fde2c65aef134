/*
 * Manages application locks kept as rows of the RTL_LOCKS table and form locks served by
 * FrmLockManager, for the Database bound in initialize. Every public operation reads and changes
 * the per-database LockPackage.State. In that state, last_lock is the result register, ulocks with
 * lock_idx and stack_idx is a bounded stack of lock records, and id_list with chk_ids holds an
 * object list prepared by fill_ids and used once by the next put, get or delete. Object names
 * become numeric row IDs through get_lock_index. Row writes go through set_rtl_lock_a and row
 * deletes through del_rtl_lock_a, each inside an autonomous transaction that commits by itself.
 */
package ru.fentetec.platform.postgre.runtime.service.lock;

import static ru.fentetec.platform.core.runtime.standard.length;
import static ru.fentetec.platform.core.runtime.standard.nvl;
import static ru.fentetec.platform.core.runtime.standard.replace;
import static ru.fentetec.platform.core.runtime.standard.substr;
import static ru.fentetec.platform.core.runtime.standard.sysdate;
import static ru.fentetec.platform.core.runtime.standard.to_char;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;
import static ru.fentetec.platform.core.runtime.type.Number.minus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.rtl.locks_info;
import ru.fentetec.platform.business.runtime.core.rtl.locks_tbl;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.lock.FrmLock;
import ru.fentetec.platform.business.runtime.lock.FrmLockManager;
import ru.fentetec.platform.business.runtime.lock.LockDAO;
import ru.fentetec.platform.business.runtime.lock.LockService;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.packages.rtl.users_info;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.dbi.security.service.UserSessionService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.oracle.CoreSessionService;

public class LockServiceImpl implements LockService {

    private static final ILogger LOGGER = Logger.getLogger(LockServiceImpl.class);

    /**
     * Format used by lock_text to print a lock's TIME in the conflict message.
     */
    private static final Varchar2 DAT_FORMAT = new Varchar2("HH24:MI:SS DD/MM/YY");

    /**
     * Window size for push_info: after a cleared stack, at most 513 entries (stack_idx to lock_idx
     * inclusive) are kept, and older ones are dropped.
     */
    private static final Number STACK_DEPTH = new Number(512);
    /**
     * Passed twice to utils.hash_value by get_lock_index, and used by del_rtl_lock$ to derive the
     * lower ID bound -1073741823 for whole-user deletes.
     */
    private static final Number LOCK_INDEX_BASE = new Number(1073741824);

    /**
     * PostgreSQL SQLSTATE for lock_not_available, which a "for update nowait" select reports when
     * another session holds a matching row.
     */
    private static final String RESOURCE_BUSY = "55P03";

    /**
     * Command codes for set_rtl_lock and lockget: "s" puts and pushes the result, "p" is a plain
     * put that may overwrite, "q" puts and loads last_lock, "g" reads, and "h" reads and pushes.
     */
    private static final String PUSH_CMD = "s";
    private static final String PUT_CMD = "p";
    private static final String PUTG_CMD = "q";
    private static final String GET_CMD = "g";
    private static final String GETP_CMD = "h";

    /**
     * Set only when initialize returns true; every other method passes it to LockPackage,
     * FrmLockManager, LockDAO and AppAdm.
     */
    private Database db;

    /**
     * Binds the service only to a database whose session service is a UserSessionService or
     * CoreSessionService. Any other kind returns false, and any exception is logged and also
     * returns false.
     */
    public boolean initialize(Database database) {
        try {
            SessionService s = AppAdm.getSessionService(database);
            if (s instanceof UserSessionService || s instanceof CoreSessionService) {
                this.db = database;
                return true;
            }
            return false;
        } catch (Exception e) {
            LOGGER.error(e, e);
            return false;
        }
    }

    /**
     * Appends locks of one user to p_locks and returns TRUE when at least one was added. A null
     * p_user_id means the current user. For another user, s.last_user is filled and init_user
     * decides whether the RTL rows may be listed. Subject "FORM" returns only form locks. A null
     * subject returns form locks followed by RTL rows. Any other subject returns only RTL rows
     * with that subject.
     */
    public Boolean get_lock_list(locks_tbl p_locks, Number p_user_id, Date p_time, Varchar2 p_subject, Number p_user_sid) {
        LockPackage.State s = LockPackage.get().getState(db);

        Boolean ok = Boolean.FALSE;
        Number u_id = Null.toNumber();
        Boolean lp = Null.toBoolean();
        Number cur_user_id = get_cur_user_id();
        // nvl makes a null id compare equal to the current user, so both take the self branch
        // without calling init_user.
        if (nvl(p_user_id, cur_user_id).eq(cur_user_id).booleanValue()) {
            lp.assign(true);
            u_id.assign(cur_user_id);
        } else {
            u_id.assign(p_user_id);
            s.last_user.ID.assign(u_id);
            s.last_user.SID.assign(p_user_sid);
            s.last_user.INSTANCE.assign(Null.toNumber());
            lp = Packages.rtl().init_user(s.last_user);
        }

        // With a null subject the form locks are gathered first and execution continues, so the
        // RTL rows are appended after them in the same table.
        if (p_subject.isNull_booleanValue()) {
            ok = get_user_locks(p_locks, u_id, p_time);
        } else if (p_subject.eq("FORM").booleanValue()) {
            return get_user_locks(p_locks, u_id, p_time);
        }

        if (lp.booleanValue()) {
            // Indexing continues after the last existing entry. An empty table gives last() null,
            // so the first row is stored at 1.
            Number idx = nvl(p_locks.last(), Number.ZERO());
            if (get_session_info(u_id, s.last_user)) {
                // A null subject or time parameter turns its coalesce test into a self-comparison,
                // so that filter is dropped. IDs 0 to 10 are excluded because that range is
                // reserved (see set_rtl_lock).
                String sql = "select * from RTL_LOCKS where USER_ID = ? and (ID > 10 or ID < 0) and coalesce(?, SUBJECT) = SUBJECT and coalesce(?, TIME) <= TIME";
                try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
                    Statement.set(ps, 1, u_id);
                    // Cut to 16 characters, the same width set_rtl_lock_a stores in SUBJECT.
                    Statement.set(ps, 2, substr(p_subject, new Number(1), new Number(16)));
                    Statement.set(ps, 3, p_time);

                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        locks_info l_info = new locks_info();
                        l_info.USER_ID.assign(rs.getBigDecimal("USER_ID"));
                        // SID comes from the session looked up by get_session_info, not from the
                        // row.
                        l_info.USER_SID.assign(s.last_user.SID);
                        l_info.OBJECT.assign(rs.getString("OBJECT"));
                        l_info.SUBJECT.assign(rs.getString("SUBJECT"));
                        l_info.TIME.assign(rs.getTimestamp("TIME"));
                        l_info.INFO.assign(rs.getString("INFO"));
                        idx.inc();
                        p_locks.set(idx, l_info);
                        ok = Boolean.TRUE;
                    }
                } catch (SQLException e) {
                    throw new CoreRuntimeException(e);
                }
            } else {
                // Reached when the user's session cannot be found. No rows are read in that case.
                delusera(idx, Boolean.TRUE, Boolean.TRUE);
            }
        }
        return ok;
    }

    /**
     * Converts each FrmLock of the user (null means the current user) since p_time into a
     * locks_info and appends it after p_locks.last(). ID is taken from the lock's object SCN.
     * Returns TRUE if any lock was appended.
     */
    public Boolean get_user_locks(locks_tbl p_locks, Number p_user_id, Date p_time) {
        Boolean ok = Boolean.FALSE;

        Collection<FrmLock> frmLocks = FrmLockManager.getService(db).getLocks(nvl(p_user_id, get_cur_user_id()), p_time);
        Number idx = nvl(p_locks.last(), Number.ZERO());
        for (FrmLock frmLock : frmLocks) {
            locks_info v_lock = new locks_info();
            v_lock.ID.assign(frmLock.getObjectSCN().longValue());
            v_lock.OBJECT.assign(frmLock.getObjectID());
            v_lock.SUBJECT.assign(frmLock.getClassID());
            v_lock.USER_ID.assign(frmLock.getUserID() == null ? Null.toNumber() : new Number(frmLock.getUserID()));
            v_lock.USER_SID.assign(frmLock.getUserSID() == null ? Null.toNumber() : new Number(frmLock.getUserSID()));
            v_lock.TIME.assign(frmLock.getTime());
            v_lock.INFO.assign(frmLock.getInfo());
            v_lock.EINFO.assign(frmLock.getEinfo());
            idx.inc();
            p_locks.set(idx, v_lock);
            ok = Boolean.TRUE;
        }
        return ok;
    }

    /**
     * Pushes last_lock onto the stack at lock_idx+1. Trace from a cleared stack (lock_idx 0,
     * stack_idx 1): push 513 gives idx 1, which is not above 1, so nothing is dropped. Push 514
     * gives idx 2, so entry 1 is deleted and stack_idx becomes 2. One entry is dropped per push
     * beyond the window.
     */
    public void push_info() {
        LockPackage.State s = LockPackage.get().getState(db);
        s.lock_idx.inc();
        s.ulocks.set(s.lock_idx, s.last_lock);

        Number idx = s.lock_idx.subtract(STACK_DEPTH);
        if (idx.gt(s.stack_idx).booleanValue()) {
            s.ulocks.delete(s.stack_idx);
            s.stack_idx.assign(idx);
        }
    }

    /**
     * Looks p_idx entries below the top without popping; 0 means the top. Returns NULL when that
     * slot has no entry, FALSE when it holds an empty record (ID 0), and TRUE after loading it
     * into last_lock.
     */
    public Boolean stack_info(Number p_idx) {
        LockPackage.State s = LockPackage.get().getState(db);

        Number idx = s.lock_idx.subtract(p_idx);
        if (s.ulocks.exists(idx).booleanValue()) {
            if (s.ulocks.get(idx).ID.eq(0).booleanValue()) {
                return Boolean.FALSE;
            }

            s.last_lock.assign(s.ulocks.get(idx));
            return Boolean.TRUE;
        }
        return Null.toBoolean();
    }

    /**
     * Moves the top entry into last_lock and returns TRUE. When lock_idx has fallen below
     * stack_idx the stack is empty and FALSE is returned. If the window had slid (lock_idx still
     * positive), the indexes are reset so later pushes start again at 1.
     */
    public Boolean pop_info() {
        LockPackage.State s = LockPackage.get().getState(db);
        if (s.lock_idx.lt(s.stack_idx).booleanValue()) {
            if (s.lock_idx.gt(0).booleanValue()) {
                clear_stack();
            }
            return Boolean.FALSE;
        }
        s.last_lock.assign(s.ulocks.get(s.lock_idx));
        s.ulocks.delete(s.lock_idx);
        s.lock_idx.dec();
        return Boolean.TRUE;
    }

    /**
     * Removes every entry and restores the empty-state indexes that push_info and pop_info rely
     * on: lock_idx 0 and stack_idx 1.
     */
    public void clear_stack() {
        LockPackage.State s = LockPackage.get().getState(db);
        s.ulocks.delete();
        s.lock_idx.assign(0);
        s.stack_idx.assign(1);
    }

    /**
     * chk_get FALSE tells get_lock_info to pop through the stack. The "s" command stores the lock
     * as the current user, loads the outcome into last_lock and pushes it.
     */
    public void lock_put_push(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info) {
        LockPackage.State s = LockPackage.get().getState(db);
        s.chk_get.assign(Boolean.FALSE);
        lockput(p_object, p_subject, p_info, new Varchar2(PUSH_CMD));
    }

    /**
     * Reads a lock without taking it, and pushes the result ("h"), so it can later be walked by
     * get_lock_info or stack_info.
     */
    public void lock_get_push(Varchar2 p_object, Varchar2 p_subject) {
        LockPackage.State s = LockPackage.get().getState(db);
        s.chk_get.assign(Boolean.FALSE);
        lockget(p_object, new Varchar2(GETP_CMD), p_subject);
    }

    /**
     * With a null index, returns the last lock record. With an index, reads the RTL row with that
     * numeric ID. Returns FALSE for reserved IDs 0 to 10 and for missing or empty records.
     */
    public Boolean get_lock_info(locks_info l_info, Number l_idx) {
        LockPackage.State s = LockPackage.get().getState(db);
        if (l_idx.isNull_booleanValue()) {
            //берем последнюю
            if (not(s.chk_get).booleanValue()) {
                // The loop body is empty. It checks the current last_lock first, then keeps
                // popping while the record is empty or belongs to the current user. It stops at
                // the first lock held by someone else, or when pop_info returns FALSE on an empty
                // stack.
                for (Boolean b = Boolean.TRUE; b.and(s.last_lock.ID.eq(0).or(s.last_lock.USER_ID.eq(get_cur_user_id()))).booleanValue(); b = pop_info()) ;
            }
            if (s.last_lock.ID.ne(0).booleanValue()) {
                l_info.assign(s.last_lock);
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        if (l_idx.between(0L, 10L).booleanValue()) {
            return Boolean.FALSE;
        }
        // Reads without a row lock. EINFO is cleared because RTL rows carry no such column.
        if (get_rtl_lock(l_idx, s.last_lock, Boolean.FALSE) && s.last_lock.ID.ne(0).booleanValue()) {
            l_info.USER_ID.assign(s.last_lock.USER_ID);
            l_info.USER_SID.assign(s.last_lock.USER_SID);
            l_info.OBJECT.assign(s.last_lock.OBJECT);
            l_info.SUBJECT.assign(s.last_lock.SUBJECT);
            l_info.TIME.assign(s.last_lock.TIME);
            l_info.INFO.assign(s.last_lock.INFO);
            l_info.EINFO.assign(Null.toVarchar2());
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Exposes the last lock and its owner. u_info receives only ID and SID, with INSTANCE and
     * ORA_USER cleared. FALSE when last_lock is empty (ID 0 or null).
     */
    public Boolean lock_info(locks_info l_info, users_info u_info) {
        LockPackage.State s = LockPackage.get().getState(db);
        if (s.last_lock.ID.eq(0).booleanValue() || s.last_lock.ID.isNull_booleanValue()) {
            return Boolean.FALSE;
        }

        l_info.assign(s.last_lock);

        u_info.ID.assign(s.last_lock.USER_ID);
        u_info.SID.assign(s.last_lock.USER_SID);
        u_info.INSTANCE.assign(Null.toNumber());
        u_info.ORA_USER.assign(Null.toVarchar2());

        return Boolean.TRUE;
    }

    /**
     * Tries to lock an object or a comma-separated list and returns a message describing locks
     * held by other users. With p_class set, the request goes to FrmLockManager instead. A null
     * object, or a list with no usable items, returns null.
     */
    public Varchar2 lock_request(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info, Number p_wait) {
        users_info uinfo = new users_info();
        locks_info linfo = new locks_info();

        Varchar2 v_str = new Varchar2();
        if (p_object.isNull_booleanValue()) {
            return Null.toVarchar2();
        }

        if (!p_class.isNull_booleanValue()) {
            return request_lock(p_object, p_class, p_info);
        }

        // A comma makes fill_ids store the items in id_list with chk_ids TRUE. The following put
        // with a null object then locks each item in turn.
        if (p_object.instr(",", 1).gt(0).booleanValue()) {
            if (!fill_ids(p_object, Boolean.FALSE)) {
                return Null.toVarchar2();
            }
            lock_put_push(Null.toVarchar2(), constant.lock_error, p_info.substr(1, 256));
        } else {
            lock_put_push(p_object, constant.lock_error, p_info.substr(1, 256));
        }


        // Drains the whole stack, including entries pushed before this call. Each record whose
        // owner is not the current user adds text. A null owner, which set_rtl_lock gives failed
        // requests, counts as foreign.
        while (pop_info().booleanValue()) {
            if (lock_info(linfo, uinfo).booleanValue()
                && nvl(uinfo.ID, Number.ZERO()).ne(get_cur_user_id()).booleanValue()) {
                Varchar2 v_tmp = lock_text(linfo);
                if (!v_tmp.isNull_booleanValue()
                    && nvl(v_str.length(), new Number(0)).add(v_tmp.length()).lt(9996).booleanValue()) {
                    v_str = v_str.concat(v_tmp).concat("...").concat(constant.lf).concat(constant.lf);
                }
            }
        }
        return v_str;
    }

    /**
     * Deletes the RTL rows of a user (null means the current user). p_clear TRUE is not supported
     * and throws. For another user, init_user must succeed first.
     */
    public void lock_clear(Boolean p_all, Number p_user_id, Boolean p_clear) {
        LockPackage.State s = LockPackage.get().getState(db);
        if (p_clear.booleanValue()) {
            throw new NotImplemented(getClass().getSimpleName() + ".lock_clear(1)");
        }

        Number cur_user_id = get_cur_user_id();
        Number u_idx = nvl(p_user_id, cur_user_id);
        Boolean self = u_idx.eq(cur_user_id);
        if (!self.booleanValue()) {
            s.last_user.ID.assign(u_idx);
            s.last_user.SID.assign(Null.toNumber());
            if (not(Packages.rtl().init_user(s.last_user)).booleanValue()) {
                throw new NotImplemented(getClass().getSimpleName() + ".lock_clear(2)");
            }
        }
        // nvl turns a null p_all into FALSE, which keeps rows with subject LOCK (see
        // del_rtl_lock$).
        del_rtl_lock_a(Null.toNumber(), u_idx, nvl(p_all, Boolean.FALSE));
        // Only for the current user is the in-memory stack also emptied; with p_all TRUE, that
        // user's form locks are removed as well.
        if (self.booleanValue()) {
            clear_stack();

            if (p_all.booleanValue()) {
                clear$locksa(Null.toVarchar2(), get_cur_user_id(), Boolean.FALSE);
            }
        }
    }

    /**
     * Releases one object, or the prepared list when p_object is null, according to the subject.
     * The subject is first rewritten into the owner code that del_rtl_lock expects: a user id,
     * "DELETE", or a critical-lock code.
     */
    public void lock_del(Varchar2 p_object, Varchar2 p_subject) {
        LockPackage.State s = LockPackage.get().getState(db);
        Varchar2 v_subject = nvl(p_subject.upper(), new Varchar2("OBJECT"));
        // Snapshot of the prepared-list flag, which is reset at once so the list is used at most
        // once.
        Boolean b = new Boolean(s.chk_ids);
        s.chk_ids.assign(Boolean.FALSE);
        // For object "1" the subject becomes a code for del_rtl_lock's critical-lock branch: "+"
        // becomes the current user id, "-" is kept, and anything else becomes "0".
        if (p_object.eq("1").booleanValue()) {
            if (v_subject.eq("+").booleanValue()) {
                v_subject.assign(get_cur_user_id());
            } else if (!v_subject.eq("-").booleanValue()) {
                v_subject.assign("0");
            }
        } else if (v_subject.in(new String[]{"OBJECT", "LOCK"}).booleanValue()) {
            v_subject.assign(get_cur_user_id());
        } else if (v_subject.eq("FORM").booleanValue()) {
            if (p_object.isNull().and(b.isNull()).booleanValue()) {
                throw new NotImplemented(getClass().getSimpleName() + ".lock_del");
            } else {
                clear$locksa(p_object, get_cur_user_id(), Boolean.FALSE);
            }
            return;
        } else if (!v_subject.eq("DELETE").booleanValue()) {
            try {
                //проверка значения
                Number status = new Number();
                // Relies on the conversion throwing for non-numeric text. A numeric subject is
                // kept as an explicit owner id, anything else becomes the current user.
                status.assign(v_subject);
            } catch (Exception e) {
                v_subject.assign(get_cur_user_id());
            }
        }

        // A null object deletes each prepared item. Without a list, it clears all of the current
        // user's locks instead.
        if (p_object.isNull_booleanValue()) {
            if (b.booleanValue()) {
                Number i = new Number(1);
                while (i.le(s.id_list.count()).booleanValue()) {
                    del_rtl_lock(s.id_list.get(i), v_subject);
                    i.inc();
                }
            } else {
                lock_clear(Boolean.TRUE, Null.toNumber(), Boolean.FALSE);
            }
            return;
        }
        del_rtl_lock(p_object, v_subject);
    }

    /**
     * Removes form locks for the object (a null user means the current user). The result is
     * whatever FrmLockManager's deleteLock returns.
     */
    public Number clear_locks(Varchar2 p_object, Number p_user_id, Boolean p_nowait) {
        return clear$locksa(p_object, nvl(p_user_id, get_cur_user_id()), p_nowait);
    }

    public void lock_get(Varchar2 p_object, Varchar2 p_subject) {
        LockPackage.State s = LockPackage.get().getState(db);
        // chk_get TRUE makes get_lock_info return last_lock as loaded, without popping. "g" does
        // not push.
        s.chk_get.assign(Boolean.TRUE);
        lockget(p_object, new Varchar2(GET_CMD), p_subject);
    }

    /**
     * Plain put ("p"): stores the row even when another user holds it, with the owner given by
     * p_user_id (null means the current user). A null object applies only to a prepared list.
     * Subject RETRY does nothing and leaves chk_ids as it was.
     */
    public void lock_put(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info, Number p_user_id) {
        LockPackage.State s = LockPackage.get().getState(db);
        if (p_object.isNull_booleanValue()) {
            Boolean b = new Boolean(s.chk_ids);
            s.chk_ids.assign(Boolean.FALSE);
            if (b.booleanValue()) {
                Number i = new Number(1);
                while (i.le(s.id_list.count()).booleanValue()) {
                    set_rtl_lock(s.id_list.get(i), p_subject, p_info, p_user_id, new Varchar2(PUT_CMD));

                    i.inc();
                }
            }
            return;
        }
        if (p_subject.eq("RETRY").booleanValue()) {
            return;
        }
        // Cleared so a list prepared earlier is not consumed by a later null-object call.
        s.chk_ids.assign(Boolean.FALSE);
        set_rtl_lock(p_object, p_subject, p_info, p_user_id, new Varchar2(PUT_CMD));
    }

    /**
     * Puts with "q", which loads the outcome into last_lock without pushing. chk_get TRUE keeps
     * get_lock_info from popping.
     */
    public void lock_put_get(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info) {
        LockPackage.State s = LockPackage.get().getState(db);
        s.chk_get.assign(Boolean.TRUE);
        lockput(p_object, p_subject, p_info, new Varchar2(PUTG_CMD));
    }

    public Varchar2 request_lock(Varchar2 p_object, Varchar2 p_class, Varchar2 p_info) {
        return FrmLockManager.get().request_lock(db, p_object, p_class, p_info);
    }

    public void checkLock(Varchar2 p_object, Varchar2 p_class) {
        FrmLockManager.get().checkLock(db, p_object, p_class);
    }

    public void relock(Varchar2 p_object, Varchar2 p_class, Boolean p_self, Boolean chk, Varchar2 p_info, boolean checkCls) {
        FrmLockManager.get().relock(db, p_object, p_class, p_self, chk, p_info, checkCls);
    }

    /**
     * Treats sessionId as the user index. A null p_all makes del_rtl_lock$ remove every row of
     * that user with ID above 10 or negative, and the form locks are removed too.
     */
    @Override
    public void clearAllLocks(Long sessionId) {
        Number u_idx = new Number(sessionId);
        del_rtl_lock_a(Null.toNumber(), u_idx, Null.toBoolean());
        clear$locksa(Null.toVarchar2(), u_idx, Boolean.FALSE);
    }

    /**
     * Splits p_list on commas into id_list starting at 1, storing only non-null pieces. For
     * "10,20": i=1, j=3 gives "10" and i=4, then j=0 gives substr(4)="20" and i=0, so n=2. chk_ids
     * is set to NULL for a form list and TRUE otherwise. When nothing is stored, it returns false
     * and chk_ids is left unchanged.
     */
    private boolean fill_ids(Varchar2 p_list, Boolean p_frm) {
        LockPackage.State s = LockPackage.get().getState(db);

        Number n = Null.toNumber();
        Varchar2 o = Null.toVarchar2();
        s.id_list.delete();
        int i, j;
        n.assign(0);
        i = 1;
        while (i > 0) {
            j = p_list.isNull_booleanValue() ? 0 : p_list.instr(",", i).getIntValue();
            if (j > 0) {
                o = p_list.substr(i, j - i);
                i = j + 1;
            } else {
                o = p_list.substr(i);
                i = 0;
            }
            if (!o.isNull_booleanValue()) {
                n.inc();
                s.id_list.set(n, o);
            }
        }
        if (n.gt(0).booleanValue()) {
            if (p_frm.booleanValue()) {
                s.chk_ids.assign(Null.toBoolean());
            } else {
                s.chk_ids.assign(Boolean.TRUE);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the conflict text for one lock via the message catalogue (key lock_error, "BLOCK").
     * The owner is looked up by id and SID through init_user, whose result is ignored, so owner
     * fields may stay empty.
     */
    private Varchar2 lock_text(locks_info p_lock) {
        users_info v_user = new users_info();

        v_user.ID.assign(p_lock.USER_ID);
        v_user.SID.assign(p_lock.USER_SID);
        v_user.INSTANCE.assign(Null.toNumber());

        Packages.rtl().init_user(v_user);

        return Packages.message().gettext(constant.lock_error,
            new Varchar2("BLOCK"),
            p_lock.OBJECT.concat(" - ").concat(p_lock.SUBJECT),
            to_char(p_lock.TIME, DAT_FORMAT).concat(" (").concat(p_lock.INFO).concat(")"),
            v_user.ORA_USER.concat(" - ").concat(v_user.OS_USER),
            v_user.USERNAME,
            replace(v_user.INFO, constant.lf, new Varchar2(" - ")).concat(" - ").concat(v_user.ID)
        );
    }

    /**
     * Shared body of the push and put-get variants. The owner is always the current user.
     * last_lock.ID is zeroed first, so a put that stores nothing leaves an empty record. A null
     * object works only through a prepared list.
     */
    private void lockput(Varchar2 p_object, Varchar2 p_subject, Varchar2 p_info, Varchar2 p_cmd) {
        LockPackage.State s = LockPackage.get().getState(db);
        Boolean b = new Boolean(s.chk_ids);
        s.chk_ids.assign(Boolean.FALSE);
        s.last_lock.ID.assign(0);
        if (p_object.isNull_booleanValue()) {
            if (b.booleanValue()) {
                Number i = new Number(1);
                while (i.le(s.id_list.count()).booleanValue()) {
                    set_rtl_lock(s.id_list.get(i), p_subject, p_info, get_cur_user_id(), p_cmd);
                    i.inc();
                }
            }
            return;
        }
        set_rtl_lock(p_object, p_subject, p_info, get_cur_user_id(), p_cmd);
    }

    /**
     * Loads last_lock for lock_get and lock_get_push, and pushes it when p_cmd is "h". FORM reads
     * a form lock, a null object walks the prepared list, V$LOCK may be redirected to FORM, and
     * anything else reads the RTL row for the object's index.
     */
    private void lockget(Varchar2 p_object, Varchar2 p_cmd, Varchar2 p_subject) {
        LockPackage.State s = LockPackage.get().getState(db);
        s.last_lock.ID.assign(0);
        Boolean b = new Boolean(s.chk_ids);
        s.chk_ids.assign(Boolean.FALSE);

        if (p_subject.eq("FORM").booleanValue()) {
            boolean frm_push = p_cmd.eq(GETP_CMD).booleanValue();
            // A null object with a form list marker yields an empty record; a null object
            // otherwise also ends with ID 0 because get_lock rejects null.
            if (p_object.isNull_booleanValue() && b.isNull_booleanValue()) {
                boolean bb = true;
                if (bb) {
                    s.last_lock.ID.assign(0);

                    if (frm_push) {
                        push_info();
                    }
                }
            } else {
                if (!get_lock(s.last_lock, p_object)) {
                    s.last_lock.ID.assign(0);
                }
                if (frm_push) {
                    push_info();
                }
            }
            // chk_get NULL after a form read marks the read as form-based for later get_lock_info
            // calls.
            s.chk_get.assign(Null.toBoolean());
        } else if (p_object.isNull_booleanValue()) {
            if (b.booleanValue()) {
                Number i = new Number(1);
                while (i.le(s.id_list.count()).booleanValue()) {
                    // List items are converted straight to numbers, not through get_lock_index.
                    // Unlike the single-object path, only found rows are pushed.
                    if (get_rtl_lock(s.id_list.get(i).toNumber(), s.last_lock, Boolean.FALSE) && p_cmd.eq(GETP_CMD).booleanValue()) {
                        push_info();
                    }
                    i.inc();
                }
            }
        } else if (p_subject.eq("V$LOCK").booleanValue()) {
            Varchar2 setting = Packages.rtl().setting(new Varchar2("LOCK_SKIP_WAIT"));
            // An unset setting defaults to "1", so V$LOCK is read as FORM unless the first
            // character is something other than Y or 1.
            if (substr(nvl(setting, "1"), Number.ONE(), Number.ONE()).in(new String[]{"Y", "1"}).booleanValue()) {
                lockget(p_object, p_cmd, new Varchar2("FORM"));
            } else {
                throw new NotImplemented(getClass().getSimpleName() + ".lockget");
            }
        } else {
            if (!get_rtl_lock(get_lock_index(p_object), s.last_lock, Boolean.FALSE)) {
                s.last_lock.ID.assign(0);
            }
            if (p_cmd.eq(GETP_CMD).booleanValue()) {
                push_info();
            }
        }
    }

    /**
     * Builds the record to store: the owner's SID from their session, the current time, OBJECT up
     * to 128 characters and INFO up to 256. Reserved IDs 0 to 10 are skipped without any write.
     * For "q" and "s" it then leaves in last_lock either the stored record or the row currently
     * held.
     */
    private void set_rtl_lock(Varchar2 p_object,
                              Varchar2 p_subject,
                              Varchar2 p_info,
                              Number p_user_id,
                              Varchar2 p_cmd) {
        LockPackage.State s = LockPackage.get().getState(db);
        Number uidx = nvl(p_user_id, get_cur_user_id());
        if (get_session_info(uidx, s.last_user)) {
            locks_info cur_lock = new locks_info();
            cur_lock.USER_ID.assign(uidx);
            cur_lock.USER_SID.assign(s.last_user.SID);
            cur_lock.TIME.assign(sysdate());
            cur_lock.OBJECT.assign(substr(p_object, new Number(1), new Number(128)));
            cur_lock.INFO.assign(substr(p_info, new Number(1), new Number(256)));
            cur_lock.EINFO.assign(Null.toVarchar2());
            Number object_id = get_lock_index(p_object);

            if (not(object_id.between(0L, 10L)).booleanValue()) {
                boolean new_lock = set_rtl_lock_a(object_id, p_subject, cur_lock, p_cmd);
                if (p_cmd.in(new String[]{PUTG_CMD, PUSH_CMD}).booleanValue()) {
                    boolean last_lock_inited;
                    if (new_lock) {
                        s.last_lock.assign(cur_lock);
                        last_lock_inited = true;
                    } else {
                        // When the store failed, last_lock shows the current holder of the row,
                        // which lock_request then reports.
                        last_lock_inited = get_rtl_lock(object_id, s.last_lock, Boolean.FALSE);
                    }

                    // When the row cannot be read either, a placeholder with a null owner and INFO
                    // "request lock error" is built, so the caller still sees a failed request.
                    if (!last_lock_inited) {
                        s.last_lock.ID.assign(object_id);
                        s.last_lock.USER_ID.assign(Null.toNumber());
                        s.last_lock.TIME.assign(sysdate());
                        s.last_lock.OBJECT.assign(substr(cur_lock.OBJECT, new Number(1), new Number(128)));
                        s.last_lock.INFO.assign("request lock error");
                        s.last_lock.EINFO.assign(Null.toVarchar2());
                    }

                    if (p_cmd.eq(PUSH_CMD).booleanValue()) {
                        push_info();
                    }
                }
            }
        } else {
            delusera(uidx, Boolean.TRUE, Boolean.TRUE);
        }
    }

    /**
     * Inserts or updates the RTL row for object_id in an autonomous transaction and returns true
     * only when a row changed and was committed. The Boolean holder b is used because the lambda
     * cannot assign a local variable.
     */
    private boolean set_rtl_lock_a(Number object_id,
                                   Varchar2 p_subject,
                                   locks_info p_cur_lock,
                                   Varchar2 p_cmd) {
        LockPackage.State s = LockPackage.get().getState(db);
        final Boolean b = new Boolean(false);
        TransactionContext.executeAutonomously(() -> {
            try {
                p_cur_lock.SUBJECT.assign(substr(p_subject, new Number(1), new Number(16)));

                Boolean ok = new Boolean();
                // Reads the existing row into s.last_lock, so last_lock holds the previous holder
                // afterwards. Commands other than "p" take a nowait row lock; a busy row throws,
                // is caught below, and returns false. ok stays null when no row exists, and is
                // TRUE or FALSE depending on owner equality.
                if (get_rtl_lock(object_id, s.last_lock, p_cmd.ne(PUT_CMD))) {
                    ok = s.last_lock.USER_ID.eq(p_cur_lock.USER_ID);
                }

                p_cur_lock.ID.assign(object_id);
                if (ok.booleanValue()) {
                    // Re-locking one's own row keeps the subject LOCK, which lock_clear with p_all
                    // FALSE spares.
                    if (s.last_lock.SUBJECT.eq("LOCK").booleanValue()) {
                        p_cur_lock.SUBJECT.assign("LOCK");
                    }
                } else if (not(ok).booleanValue()) {
                    // A row whose owner has no session is treated as stale: last_lock is emptied,
                    // delusera is called for that owner, and ok becomes TRUE.
                    if (!get_session_info(s.last_lock.USER_ID, s.last_user)) {
                        s.last_lock.ID.assign(0);
                        delusera(s.last_lock.USER_ID, Boolean.TRUE, Boolean.TRUE);
                        ok = Boolean.TRUE;
                    }
                }

                String sql = null;
                // Writes when the row is absent, owned by the same user or stale, or when the
                // command is "p", which overwrites another user's row. A null ok means no row
                // existed, so it inserts; otherwise it updates by ID.
                if (nvl(ok, Boolean.TRUE).or(p_cmd.eq(PUT_CMD)).booleanValue()) {
                    if (p_cur_lock.OBJECT.isNull_booleanValue()) {
                        p_cur_lock.OBJECT.assign(object_id);
                    }
                    if (p_cur_lock.SUBJECT.isNull_booleanValue()) {
                        p_cur_lock.SUBJECT.assign("OBJECT");
                    }
                    if (p_cur_lock.INFO.isNull_booleanValue()) {
                        p_cur_lock.INFO.assign("NULL");
                    }

                    if (ok.isNull_booleanValue()) {
                        sql = "insert into RTL_LOCKS (USER_ID, TIME, OBJECT, SUBJECT, INFO, ID) values (?, ?, ?, ?, ?, ?)";
                    } else if (p_cmd.eq(PUT_CMD).or(p_cmd.eq(PUTG_CMD)).or(p_cmd.eq(PUSH_CMD)).booleanValue()) {
                        sql = "update RTL_LOCKS set USER_ID = ?, TIME = ?, OBJECT = ?, SUBJECT = ?, INFO = ? where ID = ?";
                    }
                }
                if (sql != null) {
                    try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
                        Statement.set(ps, 1, p_cur_lock.USER_ID);
                        Statement.set(ps, 2, p_cur_lock.TIME);
                        Statement.set(ps, 3, p_cur_lock.OBJECT);
                        Statement.set(ps, 4, p_cur_lock.SUBJECT);
                        Statement.set(ps, 5, p_cur_lock.INFO);
                        Statement.set(ps, 6, p_cur_lock.ID);
                        // Parameter order matches both statements: five values, then ID last.
                        b.assign(ps.executeUpdate() > 0);
                    }
                    if (b.booleanValue()) {
                        TransactionContext.get().commitTransaction();
                    }
                }
            } catch (Exception e) {
                // Any failure, including a nowait conflict or a rejected insert, reports false and
                // is logged only at debug level.
                b.assign(false);
                LOGGER.debug(e.getMessage(), e);
            }
        });

        return b.booleanValue();
    }

    /**
     * Reads one RTL row by numeric ID into p_lock and returns false for a null ID or a missing
     * row. ID is set from p_id, EINFO is cleared and USER_SID is not touched, so it keeps its
     * earlier value. With phys_lock the row stays locked until the enclosing transaction ends, and
     * a busy row raises CoreRuntimeException.
     */
    private boolean get_rtl_lock(Number p_id, locks_info p_lock, Boolean phys_lock) {
        if (p_id.isNull_booleanValue()) {
            return false;
        }

        String sql = "select ID, USER_ID, TIME, OBJECT, SUBJECT, INFO from RTL_LOCKS where ID = ?";
        if (phys_lock.booleanValue()) {
            sql += " for update nowait";
        }
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            Statement.set(ps, 1, p_id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return false;
            }
            p_lock.ID.assign(rs.getBigDecimal("ID"));
            p_lock.USER_ID.assign(rs.getBigDecimal("USER_ID"));
            p_lock.TIME.assign(rs.getTimestamp("TIME"));
            p_lock.OBJECT.assign(rs.getString("OBJECT"));
            p_lock.SUBJECT.assign(rs.getString("SUBJECT"));
            p_lock.INFO.assign(rs.getString("INFO"));
            p_lock.ID.assign(p_id);
            p_lock.EINFO.assign(Null.toVarchar2());
            return true;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    private Number get_cur_user_id() {
        return Packages.rtl().userid();
    }

    private boolean get_session_info(Number p_idx, users_info p_user) {
        return get_session_info(p_idx, p_user, Null.toNumber());
    }

    private boolean get_session_info(Number p_idx, users_info p_user, Number p_sid) {
        return get_session_info_by_id(p_idx, p_user, p_sid);
    }

    /**
     * Fills p_user from the session service entry for id p_idx. Returns false for a null or zero
     * id and when no session is found. SID is taken from p_sid when given, otherwise from the
     * session.
     */
    private boolean get_session_info_by_id(Number p_idx, users_info p_user, Number p_sid) {
        if (nvl(p_idx, Number.ZERO()).eq(0).booleanValue()) {
            return false;
        }
        SessionService ss = AppAdm.getSessionService(db);
        SessionService.SessionInfo s = ss.getSessionInfo(p_idx.getLongValue());
        if (s == null)
            return false;

        p_user.ID.assign(s.id.longValue());
        p_user.ORA_USER.assign(s.oraUser);
        p_user.OS_USER.assign(s.osUser);
        p_user.USERNAME.assign(s.userName);
        p_user.INFO.assign(s.info);
        p_user.INSTANCE.assign(s.instance);
        p_user.SES_ID.assign(s.sesId);
        if (p_sid.isNull_booleanValue()) {
            p_user.SID.assign(s.sid);
        } else {
            p_user.SID.assign(p_sid);
        }
        return true;
    }

    /**
     * Maps an object name to the RTL_LOCKS ID. Text shorter than 19 characters is read as a number
     * directly. Exactly 19 characters is read as a number if its value is below
     * 2147483648000000000. Longer text, larger values, or text whose conversion throws are hashed
     * with utils.hash_value. Both kinds of result then pass through minus.
     */
    private Number get_lock_index(Varchar2 p_object) {
        Number idx = Null.toNumber();
        try {
            Number l = length(p_object);
            if (l.lt(19).booleanValue()) {
                idx.assign(p_object);
                return idx;
            } else if (l.eq(19).booleanValue()) {
                idx.assign(p_object);
                if (idx.lt(2147483648000000000d).booleanValue()) {
                    return idx;
                }
            }
            idx = utils.hash_value(p_object, LOCK_INDEX_BASE, LOCK_INDEX_BASE);
        } catch (Exception e) {
            idx = utils.hash_value(p_object, LOCK_INDEX_BASE, LOCK_INDEX_BASE);
        }
        return minus(idx);
    }

    /**
     * Loads the form lock of p_object into p_lock. Returns false, leaving p_lock untouched, for a
     * null object or no lock. ID comes from the object SCN and OBJECT is set to p_object.
     */
    private boolean get_lock(locks_info p_lock, Varchar2 p_object) {
        if (p_object.isNull_booleanValue())
            return false;
        FrmLock frmLock = FrmLockManager.getService(db).getLock(p_object, false);
        if (frmLock == null)
            return false;

        p_lock.SUBJECT.assign(frmLock.getClassID());
        p_lock.USER_ID.assign(frmLock.getUserID() == null ? Null.toNumber() : new Number(frmLock.getUserID()));
        p_lock.USER_SID.assign(frmLock.getUserSID() == null ? Null.toNumber() : new Number(frmLock.getUserSID()));
        p_lock.ID.assign(frmLock.getObjectSCN().longValue());
        p_lock.TIME.assign(frmLock.getTime());
        p_lock.INFO.assign(frmLock.getInfo());
        p_lock.EINFO.assign(frmLock.getEinfo());
        p_lock.OBJECT.assign(p_object);
        return true;
    }

    /**
     * Deletes or releases one RTL lock according to the subject code from lock_delete. ID 1 is the
     * critical lock: "-" removes it for the current user, and any code other than "0" sets it for
     * LOCK_ACTIVE when that setting is positive. DELETE removes the row whatever the owner.
     * Otherwise the row is removed only when its owner equals the numeric subject.
     */
    private void del_rtl_lock(Varchar2 p_object, Varchar2 p_subject) {
        LockPackage.State s = LockPackage.get().getState(db);
        Number object_id = get_lock_index(p_object);

        if (object_id.eq(1).booleanValue()) {
            if (p_subject.eq("-").booleanValue()) {
                CriticalLockService.del_critical_rtl_lock(get_cur_user_id(), this::getConnection);
            } else if (!p_subject.eq("0").booleanValue()) {
                int lock_active = nvl(Packages.rtl().num_set(new Varchar2("LOCK_ACTIVE")), Number.ZERO()).getIntValue();
                if (lock_active > 0) {
                    CriticalLockService.set_critical_rtl_lock(get_cur_user_id(), lock_active, this::getConnection);
                }
            }
        } else if (p_subject.eq("DELETE").booleanValue()) {
            del_rtl_lock_a(object_id, Null.toNumber(), Null.toBoolean());
        } else if (get_rtl_lock(object_id, s.last_lock, Boolean.FALSE)) {
            Number owner = Null.toNumber();
            try {
                // A non-numeric subject leaves owner null, so the ownership test below does not
                // pass and nothing is deleted.
                owner = p_subject.toNumber();
            } catch (Exception e) {
            }
            if (s.last_lock.USER_ID.eq(owner).booleanValue()) {
                del_rtl_lock_a(s.last_lock.ID, s.last_lock.USER_ID, Null.toBoolean());
            }
        }
    }

    /**
     * Runs the delete in its own autonomous transaction and commits it there, so the removal does
     * not depend on the caller's transaction outcome.
     */
    private void del_rtl_lock_a(final Number p_object_id, final Number p_user_id, final Boolean p_all) {
        TransactionContext.executeAutonomously(() -> {
            try {
                del_rtl_lock$(p_object_id, p_user_id, p_all);
                TransactionContext.get().commitTransaction();
            } catch (TransactionWarningException e) {
                throw new CoreRuntimeException(e);
            }
        });
    }

    /**
     * Builds one WHERE clause and uses it twice: first to lock the matching rows without waiting,
     * then to delete them. Placeholders are bound in the order user, limit, object, skipping those
     * set to null. If no row matches, nothing is deleted. If another session holds any matching
     * row, all of them are left in place.
     */
    private void del_rtl_lock$(Number p_object_id, Number p_user_id, Boolean p_all) {
        String whereCondition;
        Number user_locks_limit = null;
        if (p_object_id.isNull_booleanValue()) {
            p_object_id = null;
            if (p_user_id.ne(0).booleanValue()) {
                // -(1073741824 - 1) = -1073741823. With p_all TRUE the clause keeps IDs from
                // -1073741823 to 10. A null p_all lowers the bound to 0, so every negative ID also
                // matches. FALSE uses the TRUE bound and additionally spares subject LOCK.
                user_locks_limit = new Number(-(LOCK_INDEX_BASE.getIntValue() - 1));
                if (nvl(p_all, Boolean.TRUE).booleanValue()) {
                    if (p_all.isNull_booleanValue())
                        user_locks_limit = Number.ZERO();
                    whereCondition = "USER_ID = ? and (ID > 10 or ID < ?)";
                } else {
                    whereCondition = "USER_ID = ? and (ID > 10 or ID < ?) and not SUBJECT in ('LOCK')";
                }
            } else if (p_user_id.eq(0).booleanValue()) {
                // A zero user with no object id is not supported.
                throw new NotImplemented(getClass().getSimpleName() + ".del_rtl_lock$(1)");
            } else {
                throw new NotImplemented(getClass().getSimpleName() + ".del_rtl_lock$(2)");
            }
        } else if (p_user_id.ne(0).booleanValue()) {
            whereCondition = "USER_ID = ? and ID = ?";
        } else {
            p_user_id = null;
            whereCondition = "ID = ?";
        }

        try {
            try (PreparedStatement ps = getConnection().prepareStatement("select 1 from RTL_LOCKS where " + whereCondition + " for update nowait")) {
                int i = 1;
                if (p_user_id != null) {
                    Statement.set(ps, i++, p_user_id);
                }
                if (user_locks_limit != null) {
                    Statement.set(ps, i++, user_locks_limit);
                }
                if (p_object_id != null) {
                    Statement.set(ps, i++, p_object_id);
                }
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return;
                }
            }
        } catch (SQLException e) {
            if (RESOURCE_BUSY.equals(e.getSQLState())) {
                // locks held by another session are left in place
                return;
            }
            throw new CoreRuntimeException(e);
        }
        try {
            try (PreparedStatement ps = getConnection().prepareStatement("delete from RTL_LOCKS where " + whereCondition)) {
                int i = 1;
                if (p_user_id != null) {
                    Statement.set(ps, i++, p_user_id);
                }
                if (user_locks_limit != null) {
                    Statement.set(ps, i++, user_locks_limit);
                }
                if (p_object_id != null) {
                    Statement.set(ps, i++, p_object_id);
                }
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Removes form locks through FrmLockManager. A null user means the current user.
     */
    private Number clear$locksa(Varchar2 p_object, Number p_user_id, Boolean p_nowait) {
        if (p_user_id.isNull_booleanValue()) {
            p_user_id = get_cur_user_id();
        }
        return FrmLockManager.getService(db).deleteLock(p_object, p_user_id, p_nowait);
    }

    private void delusera(Number p_idx, Boolean p_pipe, Boolean p_refs) {
        // Always throws NotImplemented, so any branch above that reaches it ends with that
        // exception.
        throw new NotImplemented(getClass().getSimpleName() + ".delusera");
    }

    /**
     * Every SQL statement in this class obtains its connection here, from LockDAO for the bound
     * database.
     */
    private Connection getConnection() throws RuntimeException {
        return LockDAO.get(db).getCurrentConnection();
    }

}

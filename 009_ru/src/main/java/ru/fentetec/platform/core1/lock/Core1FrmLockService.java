/*
 * Requests and reads form-level record locks stored in the FRM_LOCKS table by running an anonymous
 * PL/SQL block on the lock DAO's current connection. initialize must succeed first, because it is
 * the only place that stores the database handle every other call uses. setLock binds the caller's
 * user, session, object and SCN and runs the block. It then reloads the lock row through getLock,
 * so the passed FrmLock shows the current holder. A lock conflict that the database reports as
 * ORA-00054 becomes a FALSE result instead of an exception.
 */
package ru.fentetec.platform.core1.lock;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Collection;

import ru.fentetec.platform.business.runtime.lock.FrmLock;
import ru.fentetec.platform.business.runtime.lock.FrmLockService;
import ru.fentetec.platform.business.runtime.lock.LockDAO;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.Core1SessionService;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class Core1FrmLockService implements FrmLockService {
    private static final ILogger LOGGER = Logger.getLogger(Core1FrmLockService.class);
    /**
     * The block first reads the object's row, and if the same user already holds it with the same
     * SCN it returns true without writing. Otherwise an autonomous transaction inserts a missing
     * row or updates a row held by the same user. It also takes over a row whose holder is absent
     * from RTL_USERS, after relocking that row with nowait. Any other holder leaves v_upd null, so
     * the block rolls back and returns false. The autonomous part commits on its own, so a granted
     * lock persists whatever happens to the caller's transaction.
     */
    private static final String LOCK_SQL = "declare\n" +
            "gp_user_id pls_integer;\n" +
            "gp_user_sid pls_integer;\n" +
            "gp_object varchar2(128);\n" +
            "gp_class varchar2(16);\n" +
            "gp_objscn number;\n" +
            "gp_info varchar2(256);\n" +
            "gp_einfo varchar2(512);\n" +
            "\n" +
            "function user_does_not_exist(p_user_id pls_integer) return boolean is\n" +
            "    v_user_id pls_integer;\n" +
            "begin\n" +
            "    select id into v_user_id from RTL_USERS where id=p_user_id;\n" +
            "    return false;\n" +
            "exception\n" +
            "    when NO_DATA_FOUND then\n" +
            "    return true;\n" +
            "end;\n" +
            "\n" +
            "procedure m$put$lock(v_upd boolean) is\n" +
            "    v_cnt pls_integer;\n" +
            "begin\n" +
            "    if v_upd then\n" +
            "        update FRM_LOCKS set\n" +
            "            class_id = gp_class,\n" +
            "            user_id = gp_user_id,\n" +
            "            user_sid = gp_user_sid,\n" +
            "            obj_scn = gp_objscn,\n" +
            "            time = sysdate,\n" +
            "            info = gp_info,\n" +
            "            einfo = gp_einfo\n" +
            "        where obj_id=gp_object;\n" +
            "        v_cnt := sql%rowcount;\n" +
            "    else\n" +
            "        v_cnt := 0;\n" +
            "    end if;\n" +
            "    if v_cnt = 0 then\n" +
            "        insert into FRM_LOCKS (obj_id, class_id, user_id, user_sid, obj_scn, time, info, einfo)\n" +
            "        values (gp_object, gp_class, gp_user_id, gp_user_sid, gp_objscn, sysdate, gp_info, gp_einfo);\n" +
            "    end if;\n" +
            "end;\n" +
            "\n" +
            "function m$req$lock$auto(v_insert boolean, v_user_id pls_integer) return boolean is\n" +
            "    pragma autonomous_transaction;\n" +
            "    v_upd boolean;\n" +
            "    v_user_id_ pls_integer;\n" +
            "begin\n" +
            "\t v_user_id_ := v_user_id;\n" +
            "    begin\n" +
            "    \tif v_insert = true then\n" +
            "    \t\tv_upd := false;\n" +
            "    \telse\n" +
            "        \tif v_user_id_ = gp_user_id then\n" +
            "           \tv_upd := true;\n" +
            "        \telsif user_does_not_exist(v_user_id_) then\n" +
            "            \tselect user_id into v_user_id_ from FRM_LOCKS where obj_id = gp_object for update nowait;\n" +
            "            \tif user_does_not_exist(v_user_id_) then\n" +
            "               \tv_upd := true;\n" +
            "            \tend if;\n" +
            "        \tend if;\n" +
            "       end if;\n" +
            "    exception\n" +
            "    when NO_DATA_FOUND then\n" +
            "        v_upd := false;\n" +
            "    end;\n" +
            "    if not v_upd is null then\n" +
            "        m$put$lock(v_upd);\n" +
            "        commit;\n" +
            "        return true;\n" +
            "    else\n" +
            "        rollback;\n" +
            "        return false;\n" +
            "    end if;\n" +
            "exception\n" +
            "    when OTHERS then\n" +
            "        rollback;\n" +
            "        raise;\n" +
            "end;\n" +
            "\n" +
            "function m$req$lock return boolean is\n" +
            "    v_upd boolean;\n" +
            "    v_user_id pls_integer;\n" +
            "\t v_objscn number;\n" +
            "begin\n" +
            "    select user_id, obj_scn into v_user_id, v_objscn from FRM_LOCKS where obj_id=gp_object;\n" +
            "    if v_user_id = gp_user_id and v_objscn = gp_objscn then\n" +
            "        return true;\n" +
            "\t else\n" +
            "         return m$req$lock$auto(false, v_user_id);\n" +
            "    end if;\n" +
            "exception\n" +
            "    when NO_DATA_FOUND then\n" +
            "        return m$req$lock$auto(true,null);\n" +
            "end;\n" +
            "\n" +
            "begin\n" +
            "    gp_user_id := ?;\n" +
            "    gp_user_sid := ?;\n" +
            "    gp_object := ?;\n" +
            "    gp_class := ?;\n" +
            "    gp_objscn := ?;\n" +
            "    gp_info := 'FORM: '||substr(?,1,250);\n" +
            "    gp_einfo := ?;\n" +
            "    ? := valmgr.bool2char(m$req$lock);\n" +
            "end;";
    /**
     * Set only by a successful initialize; every lock operation resolves its DAO from this handle.
     */
    private Database db;

    @Override
    public boolean initialize(Database p_db) {
        try {
            // Only Core1 sessions are accepted; for any other session type the handle stays unset
            // and the method returns false.
            if (AppAdm.getSessionService(p_db) instanceof Core1SessionService) {
                db = p_db;
                return true;
            }
        } catch (Exception e) {
            // A failure while looking up the session service is logged and reported as false
            // rather than thrown.
            LOGGER.error(e,e);
        }
        return false;
    }

	public ru.fentetec.platform.core.runtime.type.Boolean setLock(FrmLock p_lock, rtl.users_info u_info, Varchar2 p_object, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Number p_objscn, Varchar2 p_info, Varchar2 p_einfo) {
        try {
            // Starts as the null Boolean and is filled from output parameter 8 once the block has
            // run.
            ru.fentetec.platform.core.runtime.type.Boolean result = Null.toBoolean();
            CallableStatement cs = null;
            try {
                cs = LockDAO.get(db).getCurrentConnection().prepareCall(LOCK_SQL);
                // Bind positions follow the placeholders in LOCK_SQL: user id, session id, object,
                // class, SCN, info and extra info. Inside the block, info is prefixed with 'FORM:
                // ' and cut to 250 characters.
                StatementTools.setNumber(cs, 1, u_info.ID);
                StatementTools.setNumber(cs, 2, u_info.SID);
                StatementTools.setVarchar2(cs, 3, p_object);
                StatementTools.setVarchar2(cs, 4, p_class);
                StatementTools.setNumber(cs, 5, p_objscn);
                StatementTools.setVarchar2(cs, 6, p_info);
                StatementTools.setVarchar2(cs, 7, p_einfo);
                StatementTools.registerBoolean(cs, 8);
                // For example, if user 5 holds the row and user 5 calls with a new SCN, the block
                // updates the SCN and time and returns true. A call from user 7 while user 5 is
                // still in RTL_USERS returns false.
                cs.executeUpdate();
                StatementTools.getBoolean(cs, 8, result);
            } finally {
                // The statement is closed even when execution throws, so a conflict does not leave
                // it open.
                StatementTools.closeStatement(cs);
            }
            // Runs whether or not the lock was granted, so the caller gets the row as it is now
            // stored, including a holder who is another user.
            p_lock.assign(getLock(p_object, false));
            return result;
        } catch (SQLException e) {
            // ORA-00054: the lock row is held by another session (nowait)
            if (e.getErrorCode() == 54) {
                // On a conflict the lock object is marked with no SCN and object id "0" instead of
                // being reloaded from the row.
                p_lock.setObjectSCN(null);
                p_lock.setObjectID("0");
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }
            // Any other database error is rethrown unchecked.
            throw new CoreRuntimeException(e);
        }
	}

	public FrmLock getLock(Varchar2 p_object, boolean forUpdateNoWait) {
        // With forUpdateNoWait the row is read in UPGRADE_NOWAIT mode, so a row locked by another
        // session fails at once instead of waiting; otherwise the read uses plain READ mode.
        return DAOUtils.getById(LockDAO.get(db), FrmLock.class, p_object.getValue(), forUpdateNoWait ? LockMode.UPGRADE_NOWAIT : LockMode.READ);
	}

	public Collection<FrmLock> getLocks(ru.fentetec.platform.core.runtime.type.Number p_user_id, Date p_time) {
		throw new NotImplemented(getClass().getSimpleName() + ".getLocks");
	}

	public void refreshLock(FrmLock v_lock) {
        // Reloads the given lock's state from the database through the lock DAO.
        LockDAO.get(db).refresh(v_lock);
    }

	public ru.fentetec.platform.core.runtime.type.Number deleteLock(Varchar2 p_object_id, ru.fentetec.platform.core.runtime.type.Number p_user_id, ru.fentetec.platform.core.runtime.type.Boolean p_nowait) {
		throw new NotImplemented(getClass().getSimpleName() + ".deleteLock");
	}

}

/*
 * Manages form-level locks kept as rows in the FRM_LOCKS table, keyed by object id and owned by a
 * user and session. setLock snapshots the request into a LockProperties, reads the current row
 * through loadLockInfo, and either confirms an existing lock or hands off to m$req$lock$auto. That
 * method decides inside an autonomous transaction whether to update, insert or give up, and
 * m$put$lock does the write. deleteLock removes rows by user, object or both, or only probes them
 * with FOR UPDATE NOWAIT. All JDBC work goes through getConnection, so initialize must have stored
 * a database first.
 */
package ru.fentetec.platform.postgre.runtime.service.lock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Objects;

import ru.fentetec.platform.business.runtime.lock.FrmLock;
import ru.fentetec.platform.business.runtime.lock.FrmLockService;
import ru.fentetec.platform.business.runtime.lock.LockDAO;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.ExceptionHelper;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.dbi.security.service.UserSessionService;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.oracle.CoreSessionService;

public class FrmLockServiceImpl
    implements FrmLockService //
{
  private static final ILogger LOGGER = Logger.getLogger(FrmLockServiceImpl.class);

  private Database db;

  /**
   * Accepts the database only when its session service is a UserSessionService or
   * CoreSessionService; any other type, or any exception while looking it up, leaves db unset and
   * returns false.
   */
  public boolean initialize(Database db) {
    try {
      SessionService s = AppAdm.getSessionService(db);
      if (!(s instanceof UserSessionService) && !(s instanceof CoreSessionService))
        return false;
      this.db = db;
      return true;
    }
    catch (Exception e) {
      LOGGER.error(e, e);
      return false;
    }
  }

  /**
   * Values of one FRM_LOCKS row, built once per setLock call and passed to the write and reload
   * helpers; toString exists only for debug logging.
   */
  private static class LockProperties {
    private Number userId;
    private Number userSid;
    private Varchar2 object;
    private Date time;
    private Varchar2 info;
    private Varchar2 einfo;
    private Varchar2 classId;
    private Number objscn;

    @Override
    public String toString() {
      return //
          "{"
              + ("userId='" + String.valueOf(userId) + "'")
              + ","
              + ("userSid='" + String.valueOf(userSid) + "'")
              + ","
              + ("object='" + String.valueOf(object) + "'")
              + ","
              + ("time='" + String.valueOf(time) + "'")
              + ","
              + ("info='" + String.valueOf(info) + "'")
              + ","
              + ("einfo='" + String.valueOf(einfo) + "'")
              + ","
              + ("classId='" + String.valueOf(classId) + "'")
              + ","
              + ("objscn='" + String.valueOf(objscn) + "'")
              + "}";
    }
  }


  @Override
  public Number deleteLock(Varchar2 p_object_id, Number p_user_id, ru.fentetec.platform.core.runtime.type.Boolean p_nowait) {
    LOGGER.debug(
        "deleteLock p_object_id='" + Objects.toString(p_object_id)
            + "' p_user_id='"
            + Objects.toString(p_user_id)
            + "' p_nowait='"
            + Objects.toString(p_nowait)
            + "'");
    // Bind order is always user id, then object id, matching the clause; nulling a parameter below
    // is what drops its bind.
    String whereCondition;
    if (p_object_id.isNull_booleanValue()) {
      p_object_id = null;
      // A null object id with a user id that is not non-zero cannot be handled, for example user
      // id 0, which would mean every lock.
      if (!p_user_id.ne(0).booleanValue()) {
        if (p_user_id.eq(0).booleanValue()) {
          LOGGER.debug("deleteLock not implemented FrmLockServiceImpl.deleteLock(1)");
          throw new NotImplemented("FrmLockServiceImpl.deleteLock(1)");
        }
        else {
          LOGGER.debug("deleteLock not implemented FrmLockServiceImpl.deleteLock(2)");
          throw new NotImplemented("FrmLockServiceImpl.deleteLock(2)");
        }
      }
      whereCondition = "USER_ID = ?";
    }
    else {
      if (p_user_id.ne(0).booleanValue()) {
        whereCondition = "USER_ID = ? and OBJ_ID = ?";
      }
      else {
        // A zero user id with a given object id means any owner, so only OBJ_ID is bound.
        p_user_id = null;
        whereCondition = "OBJ_ID = ?";
      }
    }
    // The nowait path only tries to row-lock the matching rows and deletes nothing: 0 means they
    // could be locked or none matched, -1 means another transaction holds them.
    if (p_nowait.booleanValue()) {
      try (PreparedStatement ps = getConnection()
          .prepareStatement("select 1 from FRM_LOCKS where " + whereCondition + " for update nowait")) {
        int i = 1;
        if (p_user_id != null) {
          Statement.set(ps, i++, p_user_id);
        }
        if (p_object_id != null) {
          Statement.set(ps, i++, p_object_id);
        }
        ResultSet rs = ps.executeQuery();
        if (!rs.next()) {
          LOGGER.debug("deleteLock return '0'");
        }
        return new Number(0);
      }
      catch (SQLException e) {
        RuntimeException cEx = ExceptionHelper
            .convert(e, LockDAO.get(db).getCurrentSession());
        // Only a busy-resource error maps to -1; every other SQL error is rethrown wrapped.
        if ((Object) cEx instanceof ResourceBusyException) {
          LOGGER.debug("deleteLock return '-1' because " + cEx.getMessage(), cEx);
          return new Number(-1);
        }
        LOGGER.debug("deleteLock " + e.getMessage(), e);
        throw new CoreRuntimeException(e);
      }
    }
    Number returnValue = new Number();
    // The parameters were reassigned above, so these effectively final copies are what the lambda
    // can capture.
    Number user_id = p_user_id;
    Varchar2 object_id = p_object_id;
    // The delete runs in its own transaction and commits only when at least one row went, so the
    // caller's transaction is untouched; the result is the deleted row count.
    TransactionContext.executeAutonomously(() -> {
      try (PreparedStatement ps = getConnection()
          .prepareStatement("delete from FRM_LOCKS where " + whereCondition)) {
        int i = 1;
        if (user_id != null) {
          Statement.set(ps, i++, user_id);
        }
        if (object_id != null) {
          Statement.set(ps, i++, object_id);
        }
        returnValue.assign(new Number(ps.executeUpdate()));
        if (returnValue.gt(0).booleanValue()) {
          TransactionContext.get().commitTransaction();
        }
      }
      catch (Exception e) {
        LOGGER.debug("deleteLock " + e.getMessage(), e);
        throw new CoreRuntimeException(e);
      }
    });
    LOGGER.debug("deleteLock return '" + Objects.toString(returnValue) + "'");
    return returnValue;
  }


  public ru.fentetec.platform.core.runtime.type.Boolean setLock(
      FrmLock p_lock,
      rtl.users_info u_info,
      Varchar2 p_object,
      Varchar2 p_class,
      Number p_objscn,
      Varchar2 p_info,
      Varchar2 p_einfo) {
    LockProperties lp = new LockProperties();
    lp.userId = new Number(u_info.ID);
    lp.userSid = new Number(u_info.SID);
    lp.object = new Varchar2(p_object);
    lp.classId = new Varchar2(p_class);
    lp.objscn = new Number(p_objscn);
    lp.time = standard.systimestamp();
    // Info is prefixed with "FORM: " and keeps at most the first 250 characters of p_info.
    lp.info = new Varchar2("FORM: ").concat(p_info.substr(1, 250));
    lp.einfo = new Varchar2(p_einfo);
    p_lock.setClassID(p_class.toString());
    p_lock.setObjectID(p_object.toString());
    p_lock.setInfo(lp.info.toString());
    LOGGER.debug("setLock lp='" + String.valueOf(lp) + "'");

    // Loads the current row for this object and copies its owner, SCN and time into p_lock before
    // deciding.
    FrmLockInfo lockInfo = loadLockInfo(p_lock, lp);
    // No owner means no row, so the request goes straight to insert.
    if (lockInfo.getUserId() == null) {
      LOGGER.debug("setLock return call m$req$lock$auto (1)");
      return m$req$lock$auto(lp, true, Null.toNumber(), p_lock);
    }
    else if (lockInfo.getUserId().eq(lp.userId).and(lockInfo.getObjscn().eq(lp.objscn)).booleanValue()) {
      LOGGER.debug("setLock return true");
      return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    }
    else {
      LOGGER.debug("setLock return call m$req$lock$auto (2)");
      return m$req$lock$auto(lp, false, lockInfo.getUserId(), p_lock);
    }
  }

  @Override
  public FrmLock getLock(Varchar2 p_object, boolean forUpdateNoWait) {
    LOGGER.debug("getLock p_object='" + String.valueOf(p_object) + "' forUpdateNoWait='" + forUpdateNoWait + "'");
    // UPGRADE_NOWAIT row-locks the lock record and fails at once if it is busy; READ just loads
    // it.
    return DAOUtils.getById(
        LockDAO.get(db),
        FrmLock.class,
        p_object.getValue(),
        forUpdateNoWait ? LockMode.UPGRADE_NOWAIT : LockMode.READ);
  }

  @Override
  public Collection<FrmLock> getLocks(Number p_user_id, Date p_time) {
    LOGGER.debug("getLocks p_user_id='" + String.valueOf(p_user_id) + "' p_time='" + p_time + "'");
    // The time filter is appended only for a non-null date, returning locks taken at or before it.
    String hql = "select fl from FrmLock fl where fl.userID = :USER_ID";
    if (!p_time.isNull_booleanValue()) {
      hql += " and fl.time <= :TIME";
    }
    Query query = LockDAO.get(db).createQuery(hql);
    query.setBigDecimal("USER_ID", p_user_id.getValue());
    if (!p_time.isNull_booleanValue()) {
      query.setTimestamp("TIME", p_time.getValue());
    }
    // Caching is off so each call sees the table's current rows.
    query.setCacheable(false);
    return query.list();
  }

  public void refreshLock(FrmLock v_lock) {
    LOGGER.debug("refreshLock v_lock='" + String.valueOf(v_lock) + "'");
    LockDAO.get(db).refresh(v_lock);
  }

  /**
   * v_upd is three-valued: FALSE means insert, TRUE means overwrite the owner's row, and null
   * means the lock is held by a live session and nothing is written. The result is TRUE only after
   * a write commits.
   */
  private ru.fentetec.platform.core.runtime.type.Boolean m$req$lock$auto(
      LockProperties lp,
      boolean v_insert,
      Number v_user_id,
      FrmLock p_lock) {
    LOGGER.debug(
        "m$req$lock$auto lp='" + String.valueOf(lp)
            + "' v_insert='"
            + v_insert
            + "' v_user_id='"
            + v_user_id
            + "'");
    ru.fentetec.platform.core.runtime.type.Boolean result = new ru.fentetec.platform.core.runtime.type.Boolean(
        ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    TransactionContext.executeAutonomously(() -> {
      try {
        ru.fentetec.platform.core.runtime.type.Boolean v_upd = Null.toBoolean();
        if (v_insert) {
          v_upd = ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        else if (v_user_id.eq(lp.userId).booleanValue()) {
          v_upd = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        else if (sessionDoesNotExists(v_user_id)) {
          Number v_user_id_ = null;
          String sql = "select USER_ID from FRM_LOCKS where OBJ_ID = ? for update nowait";
          try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            Statement.set(ps, 1, lp.object);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
              v_user_id_ = new Number(rs.getBigDecimal("USER_ID"));
            }
            else {
              // The row vanished meanwhile, so a fresh insert is done.
              v_upd = ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }
          }
          if ((v_user_id_ != null) && sessionDoesNotExists(v_user_id_)) {
            v_upd = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
          }
        }
        if (!v_upd.isNull_booleanValue()) {
          m$put$lock(lp, v_upd);
          TransactionContext.get().commitTransaction();
          result.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }
      }
      catch (SQLException e) {
        TransactionContext.get().rollbackTransaction();
        loadLockInfo(p_lock, lp);
        result.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
      }
      catch (Exception e) {
        throw new CoreRuntimeException(e);
      }
    });
    LOGGER.debug("m$req$lock$auto return result='" + String.valueOf(result) + "'");
    return result;
  }

  private void m$put$lock(LockProperties lp, ru.fentetec.platform.core.runtime.type.Boolean v_upd) throws SQLException {
    LOGGER.debug("m$put$lock lp='" + String.valueOf(lp) + "' v_upd='" + v_upd + "'");
    int v_cnt = 0;
    // Update is tried first when asked; if it touches no row, or v_upd is FALSE, the insert below
    // runs with the same eight values in the same order.
    if (v_upd.booleanValue()) {
      String sql = "update FRM_LOCKS set CLASS_ID = ?, USER_ID = ?, USER_SID = ?, OBJ_SCN = ?, "
          + "TIME = ?, INFO = ?, EINFO = ? where OBJ_ID = ?";
      try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
        Statement.set(ps, 1, lp.classId);
        Statement.set(ps, 2, lp.userId);
        Statement.set(ps, 3, lp.userSid);
        Statement.set(ps, 4, lp.objscn);
        Statement.set(ps, 5, lp.time);
        Statement.set(ps, 6, lp.info);
        Statement.set(ps, 7, lp.einfo);
        Statement.set(ps, 8, lp.object);
        v_cnt = ps.executeUpdate();
      }
    }
    LOGGER.debug("m$put$lock v_cnt='" + String.valueOf(v_cnt) + "'");
    if (v_cnt == 0) {
      String sql = "insert into FRM_LOCKS "
          + "(CLASS_ID, USER_ID, USER_SID, OBJ_SCN, "
          + "TIME, INFO, EINFO, OBJ_ID) values "
          + "(?, ?, ?, ?, ?, ?, ?, ?)";
      try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
        Statement.set(ps, 1, lp.classId);
        Statement.set(ps, 2, lp.userId);
        Statement.set(ps, 3, lp.userSid);
        Statement.set(ps, 4, lp.objscn);
        Statement.set(ps, 5, lp.time);
        Statement.set(ps, 6, lp.info);
        Statement.set(ps, 7, lp.einfo);
        Statement.set(ps, 8, lp.object);
        v_cnt = ps.executeUpdate();
      }
    }
  }

  private boolean sessionDoesNotExists(Number p_user_id) {
    LOGGER.debug("p_user_id='" + String.valueOf(p_user_id) + "'");
    // The session service comes from the current operation's database, not from the one stored by
    // initialize.
    SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
    boolean res = !ss.checkSessionExists(p_user_id.getLongValue());
    LOGGER.debug("return res='" + String.valueOf(res) + "'");
    return res;
  }

  private Connection getConnection() throws SQLException {
    // Every statement here uses the lock DAO's current connection, so it runs in whatever
    // transaction that session has open, including the autonomous ones above.
    return LockDAO.get(db).getCurrentConnection();
  }

  /**
   * Only non-null fields from the row are copied into p_lock; when no row exists, p_lock keeps its
   * previous owner, SCN and time.
   */
  private FrmLockInfo loadLockInfo(FrmLock p_lock, LockProperties lp) {
    FrmLockInfo lockInfo = new FrmLockInfo(db);
    lockInfo.loadFrmLockInfo(lp.object);
    if (lockInfo.getObjscn() != null) {
      p_lock.setObjectSCN(lockInfo.getObjscn().getLongValue());
    }
    if (lockInfo.getUserId() != null) {
      p_lock.setUserID(lockInfo.getUserId().getLongValue());
    }
    if (lockInfo.getTime() != null) {
      p_lock.setTime(lockInfo.getTime());
    }
    return lockInfo;
  }

}

/*
 * Reads the form lock row of one object from FRM_LOCKS and keeps its holder, SCN and time for the
 * getters. loadFrmLockInfo runs the query on the current connection of the lock DAO for the
 * database given to the constructor and copies the first row's columns. The getters only return
 * what the last load left: null before any load, and a load that finds no row keeps what an
 * earlier load set.
 */
package ru.fentetec.platform.postgre.runtime.service.lock;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.lock.LockDAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * The holder, SCN and time of the form lock of one object as FRM_LOCKS holds them, read on the
 * connection of the lock DAO. Without a row all three stay null.
 */
class FrmLockInfo {
  private final Database db;
  private Number userId;
  private Number objscn;
  private Date time;

  FrmLockInfo(Database db) {
    this.db = db;
  }

  void loadFrmLockInfo(Varchar2 object) {
    String sql = "select USER_ID, OBJ_SCN, TIME from FRM_LOCKS where OBJ_ID = ?";
    try (PreparedStatement ps = LockDAO.get(db).getCurrentConnection().prepareStatement(sql)) {
      Statement.set(ps, 1, object);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          // Each column is tested for SQL NULL before wrapping, so a NULL column gives a null
          // field instead of being handed to the Number or Date constructor.
          userId = rs.getBigDecimal("USER_ID") == null ? null : new Number(rs.getBigDecimal("USER_ID"));
          objscn = rs.getBigDecimal("OBJ_SCN") == null ? null : new Number(rs.getBigDecimal("OBJ_SCN"));
          time = rs.getTimestamp("TIME") == null ? null : new Date(rs.getTimestamp("TIME"));
        }
      }
    } catch (SQLException e) {
      throw new CoreRuntimeException(e);
    }
  }

  Number getUserId() {
    return userId;
  }

  Number getObjscn() {
    return objscn;
  }

  Date getTime() {
    return time;
  }
}

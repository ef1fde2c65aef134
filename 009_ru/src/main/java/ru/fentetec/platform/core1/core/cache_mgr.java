/*
 * Registers changed class ids with the database cache layer and then commits or broadcasts them,
 * choosing the path from the version the database reports. cache_commit_classes asks CacheService
 * whether cache_service.get_version is at least 1.0. If it is, the ids go through
 * cache_service.reg_change and then send_reset_cache_events; if not, they go through
 * cache_mgr.reg_change and then cache_mgr.cache_commit. Each reg_change step builds one PL/SQL
 * block with one call per id and empties the caller's list once it succeeds. The version is
 * fetched once and kept in a static volatile field.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class cache_mgr implements ru.fentetec.platform.business.runtime.core.cache_mgr.Service {

  /**
   * ora_cache_commit passes on this driver error code with the driver's own message and the
   * negated code, instead of the generic wrapper.
   */
  private static final int ORA_22297 = 22297;
  private static final int _ORA_22297 = -ORA_22297;

  @Override
  public void cache_commit_classes(List<String> p_class_id_tab) {
    // The version check costs a database round trip only on first use; later calls read the cached
    // value.
    if (CacheService.resetCacheAPI()) {
      CacheService.sendResetCacheEvents(SystemDAO.get().getCurrentConnection(), p_class_id_tab);
    } else {
      ora_cache_commit(p_class_id_tab);
    }
  }

  @Override
  public void refresh_cache_pipes(Boolean p_init_classes) {
    PreparedStatement statement = null;
    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement(
          JDBCUtil.replaceOwner("begin $$$.cache_mgr.refresh_cache_pipes(valmgr.char2bool(?)); end;"));
      // rtl.bool_char turns the flag into a character, which valmgr.char2bool converts back inside
      // the block.
      StatementTools.setVarchar2(statement, 1, rtl.bool_char(p_init_classes));
      statement.executeUpdate();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("cache_mgr.refresh_cache_pipes call", ex);
    } finally {
      StatementTools.closeStatement(statement);
    }
  }

  private void ora_reg_change(List<String> p_class_id_tab) {
    String sql = "";
    // Every id becomes its own reg_change call in one block, so ids a and b give "begin
    // cache_mgr.reg_change('a', true); cache_mgr.reg_change('b', true);  end;". A null id becomes
    // the text null through String.valueOf.
    for (String class_id : p_class_id_tab) {
      // quotes are doubled so the id stays inside the PL/SQL string literal
      sql += "cache_mgr.reg_change('" + String.valueOf(class_id).replace("'", "''") +"', true); ";
    }
    // An empty list leaves sql empty, and returning here avoids sending an empty begin ... end
    // block.
    if (sql.isEmpty()) {
      return;
    }
    PreparedStatement statement = null;
    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement("begin " + sql + " end;");
      statement.executeUpdate();
      // The caller's list is emptied only after the block succeeds, so on failure the ids are
      // still there.
      p_class_id_tab.clear();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("cache_mgr.reg_change call", ex);
    } finally {
      StatementTools.closeStatement(statement);
    }

  }

  private void ora_cache_commit(List<String> p_class_id_tab) {
    // Unlike sendResetCacheEvents, an empty list still reaches cache_mgr.cache_commit below.
    if (!p_class_id_tab.isEmpty()) {
      ora_reg_change(p_class_id_tab);
    }
    PreparedStatement statement = null;
    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement("begin cache_mgr.cache_commit; end;");
      statement.executeUpdate();
    } catch (SQLException ex) {
      // For this code the new exception keeps the driver's message and carries -22297. It attaches
      // the SQLException's cause, not the SQLException itself.
      if (ex.getErrorCode() == ORA_22297) {
        throw new CoreRuntimeException(ex.getMessage(), _ORA_22297, ex.getCause());
      }
      throw new CoreRuntimeException("cache_mgr.cache_commit call", ex);
    } finally {
      StatementTools.closeStatement(statement);
    }
  }

  private static class CacheService {
    /**
     * Written once under the class lock and read without it; volatile makes the fully built
     * Version visible to other threads.
     */
    private static volatile Version version;

    public static boolean resetCacheAPI() {
      return getVersion().ge("1.0");
    }
    
    public static Version getVersion() {
      if (version != null) {
        return version;
      }
      String value = null;
      String sql = "begin ? := $$$.cache_service.get_version; end;";
      CallableStatement statement = null;
      // The second null test stops two threads that both missed the first test from querying the
      // version twice.
      synchronized (CacheService.class) {
        if (version != null) {
          return version;
        }
        try {
          statement = SystemDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
          statement.registerOutParameter(1, Types.VARCHAR);
          statement.executeUpdate();
          value = statement.getString(1);
        } catch (Throwable e) {
          // do nothing
        } finally {
          JDBCUtil.closeQuietly(statement);
        }
        // Any failure in the call leaves value null, and a Version is built from null. That result
        // is cached as well, so the query is not retried.
        version = new Version(value);
      }
      return version;
    }
    
    public static void sendResetCacheEvents(Connection connection, List<String> p_class_id_tab) {
      // With no ids, nothing is registered and no reset events are sent.
      if (p_class_id_tab.isEmpty()) {
        return;
      }
      ora_reg_change(p_class_id_tab);

      PreparedStatement statement = null;
      try {
        // Uses the connection passed in, while ora_reg_change below uses SystemDAO's current
        // connection.
        statement = connection.prepareCall(
            JDBCUtil.replaceOwner("begin\n$$$.cache_service.send_reset_cache_events;\nend;"));
        statement.execute();
      } catch (SQLException e) {
        throw new CoreRuntimeException(e);
      } finally {
        JDBCUtil.closeQuietly(statement);
      }
    }
    
    private static void ora_reg_change(List<String> p_class_id_tab) {
      String sql = "";
      // Builds the block the same way as the outer ora_reg_change, but each call targets
      // cache_service and passes through JDBCUtil.replaceOwner to fill in the $$$ marker.
      for (String class_id : p_class_id_tab) {
        // quotes are doubled so the id stays inside the PL/SQL string literal
        sql += JDBCUtil.replaceOwner("$$$.cache_service.reg_change('" + String.valueOf(class_id).replace("'", "''") +"', true); ");
      }
      if (sql.isEmpty()) {
        return;
      }

      PreparedStatement statement = null;
      try {
        statement = SystemDAO.get().getCurrentConnection().prepareStatement("begin " + sql + " end;");
        statement.executeUpdate();
        p_class_id_tab.clear();
      } catch (SQLException ex) {
        throw new CoreRuntimeException("cache_service.reg_change call", ex);
      } finally {
        StatementTools.closeStatement(statement);
      }
    }

  }
}

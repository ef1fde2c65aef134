/*
 * Calls the database procedure num_mgr.prepare_res_sequences on the current SystemDAO connection;
 * it takes no parameters and returns nothing, so a plain PreparedStatement with no binds is
 * enough.
 */
package ru.fentetec.platform.core1.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.num_mgr.Service;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Реализация пакета num_mgr настройки нумерации
 *
 */
public class num_mgr implements Service {

  @Override
  public void prepare_res_sequences() {
    PreparedStatement ps = null;

    try {
      Connection c = SystemDAO.get().getCurrentConnection();
      ps = c.prepareStatement("begin num_mgr.prepare_res_sequences; end;");
      ps.executeUpdate();

    } catch (SQLException ex) {
      // The call name is used as the message so the failing database routine can be told apart.
      throw new CoreRuntimeException("num_mgr.prepare_res_sequences call", ex);
    } finally {
      // Runs on both paths, so the statement is released even when execution throws.
      StatementTools.closeStatement(ps);
    }
  }
}

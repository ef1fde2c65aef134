/*
 * Runs the database function num_interface.get_num_sequence for a given id and returns its
 * varchar2 result. get_num_sequence opens a callable statement on the current SystemDAO
 * connection, binds the id as parameter 2 and registers the function return as parameter 1. After
 * execution it reads parameter 1 into result.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.num_interface.Service;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Реализация пакета num_interface функции основной нумерации
 *
 */
public class num_interface implements Service {

  @Override
  public Varchar2 get_num_sequence(Varchar2 p_id) {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;

    try {
      // The block form "begin ? := ...; end;" lets the function's return value come back as out
      // parameter 1.
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := num_interface.get_num_sequence(?); end;");
      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs, 2, p_id);
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);

      return result;
    } catch (SQLException ex) {
      // SQLException is rethrown unchecked, with the routine name as message.
      throw new CoreRuntimeException("num_interface.get_num_sequence call", ex);
    } finally {
      // Closing in finally releases the statement on both the success and the failure path.
      JDBCUtil.closeQuietly(cs);
    }
  }
}

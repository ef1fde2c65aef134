/*
 * Deletes an attribute from a class by running one anonymous PL/SQL block that calls
 * attr_mgr.del_class_attr on the current SystemDAO connection. A SQLException is wrapped in a
 * CoreRuntimeException, and the statement is closed whether or not the call succeeds.
 */
package ru.fentetec.platform.core1.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class attr_mgr implements ru.fentetec.platform.business.runtime.core.attr_mgr.Service {

  public void del_class_attr(Varchar2 p_class_id,
      Varchar2 p_attr_id,
      Boolean wclear,
      Boolean p_compile) {
    PreparedStatement statement = null;
    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement(
          "begin attr_mgr.del_class_attr(?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
      StatementTools.setVarchar2(statement,1,p_class_id);
      StatementTools.setVarchar2(statement,2,p_attr_id);
      // The two flags are bound through StatementTools.setBoolean and turned back into PL/SQL
      // booleans by valmgr.char2bool inside the block.
      StatementTools.setBoolean(statement,3,wclear);
      StatementTools.setBoolean(statement,4,p_compile);
      statement.executeUpdate();
    } catch (SQLException ex) {
      throw new CoreRuntimeException("attr_mgr.del_class_attr call", ex);
    } finally {
      StatementTools.closeStatement(statement);
    }
  }
}

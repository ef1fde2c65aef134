/*
 * Wraps procedures of the data_views database package, none of which return a value to Java. Each
 * method fetches the current connection before its try block, prepares an anonymous PL/SQL block,
 * binds arguments in procedure order and executes it. set_debug and create_vw_crit call the
 * package name as written and close with StatementTools.closeStatement. The print-settings methods
 * instead pass through JDBCUtil.replaceOwner and close with closeQuietly. SQLExceptions become
 * CoreRuntimeException, with a call label on the first two methods and no message on the print
 * methods.
 */
package ru.fentetec.platform.core1.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class data_views implements ru.fentetec.platform.business.runtime.core.data_views.Service {


  public void set_debug(Varchar2 dLevel) {
    // The connection is obtained outside the try block, so anything thrown here propagates without
    // the call label.
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement("begin data_views.set_debug(?); end;");
      StatementTools.setVarchar2(statement, 1, dLevel);
      statement.executeUpdate();
    } catch (SQLException e) {
      throw new CoreRuntimeException("data_views.set_debug call", e);
    } finally {
      StatementTools.closeStatement(statement);
    }
  }

  public void create_vw_crit(Varchar2 p_CrId, ru.fentetec.platform.core.runtime.type.Boolean p_Complex, ru.fentetec.platform.core.runtime.type.Boolean p_recompile, ru.fentetec.platform.core.runtime.type.Boolean p_arch) {

    // Unspecified complex defaults to FALSE, while unspecified recompile and archive flags are
    // sent as the type's NULL value, so the procedure can tell them apart from an explicit false.
    if (p_Complex == null) {
      p_Complex = ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }
    if (p_recompile == null) {
      p_recompile = ru.fentetec.platform.core.runtime.type.Boolean.NULL;
    }
    if (p_arch == null) {
      p_arch = ru.fentetec.platform.core.runtime.type.Boolean.NULL;
    }
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      // Booleans are bound as text produced by rtl.bool_char and turned back into BOOLEAN inside
      // the block by valmgr.char2bool, since a PL/SQL BOOLEAN cannot be bound directly through
      // JDBC here.
      statement = connection.prepareStatement("begin data_views.create_vw_crit(?, valmgr.char2bool(?), valmgr.char2bool(?), valmgr.char2bool(?)); end;");
      StatementTools.setVarchar2(statement, 1, p_CrId);
      StatementTools.setVarchar2(statement, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_Complex));
      StatementTools.setVarchar2(statement, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_recompile));
      StatementTools.setVarchar2(statement, 4, ru.fentetec.platform.business.runtime.core.rtl.bool_char(p_arch));
      statement.executeUpdate();
    } catch (SQLException e) {
      throw new CoreRuntimeException("data_views.create_vw_crit call", e);
    } finally {
      StatementTools.closeStatement(statement);
    }
  }

  public void delete_criteria_print(Varchar2 criteria_id, Varchar2 name) {
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      // Print settings are addressed by criteria id together with print name, bound in that order.
      statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.data_views.delete_criteria_print(?, ?); END;"));
      StatementTools.setVarchar2(statement, 1, criteria_id);
      StatementTools.setVarchar2(statement, 2, name);
      statement.execute();
    } catch (SQLException e) {
      // The exception is wrapped without a message, so only the cause identifies the failing call.
      throw new CoreRuntimeException(e);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }

  public void edit_criteria_print(Varchar2 criteria_id, Varchar2 name, Varchar2 header, Varchar2 font_name, Varchar2 outfile, Varchar2 keys, Varchar2 delimiter, Varchar2 quote, Varchar2 page) {
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      // All nine arguments are strings, bound at positions 1 to 9 in the procedure's parameter
      // order.
      statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.data_views.edit_criteria_print(?, ?, ?, ?, ?, ?, ?, ?, ?); END;"));
      StatementTools.setVarchar2(statement, 1, criteria_id);
      StatementTools.setVarchar2(statement, 2, name);
      StatementTools.setVarchar2(statement, 3, header);
      StatementTools.setVarchar2(statement, 4, font_name);
      StatementTools.setVarchar2(statement, 5, outfile);
      StatementTools.setVarchar2(statement, 6, keys);
      StatementTools.setVarchar2(statement, 7, delimiter);
      StatementTools.setVarchar2(statement, 8, quote);
      StatementTools.setVarchar2(statement, 9, page);
      statement.execute();
    } catch (SQLException e) {
      throw new CoreRuntimeException(e);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }

  public void delete_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias) {
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      // A print column is identified by criteria id, print name and column alias.
      statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.data_views.delete_criteria_print_column(?, ?, ?); END;"));
      StatementTools.setVarchar2(statement, 1, criteria_id);
      StatementTools.setVarchar2(statement, 2, print_name);
      StatementTools.setVarchar2(statement, 3, alias);
      statement.execute();
    } catch (SQLException e) {
      throw new CoreRuntimeException(e);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }

  public void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias, ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width, Varchar2 oper, Varchar2 quote, Varchar2 align) {
    Connection connection = SystemDAO.get().getCurrentConnection();
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(JDBCUtil.replaceOwner("BEGIN $$$.data_views.edit_criteria_print_column(?, ?, ?, ?, ?, ?, ?, ?); END;"));
      StatementTools.setVarchar2(statement, 1, criteria_id);
      StatementTools.setVarchar2(statement, 2, print_name);
      StatementTools.setVarchar2(statement, 3, alias);
      // Position and width are the only numeric arguments; the others are strings.
      StatementTools.setNumber(statement, 4, position);
      StatementTools.setNumber(statement, 5, width);
      StatementTools.setVarchar2(statement, 6, oper);
      StatementTools.setVarchar2(statement, 7, quote);
      StatementTools.setVarchar2(statement, 8, align);
      statement.execute();
    } catch (SQLException e) {
      throw new CoreRuntimeException(e);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }
}

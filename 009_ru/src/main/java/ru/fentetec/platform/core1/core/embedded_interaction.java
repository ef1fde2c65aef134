/*
 * Bridges the business runtime to an embedded interaction service in the database. is_available,
 * is_required and get read a Varchar2 function result from OUT position 1, while post sends a
 * request and returns nothing. get_resource copies a returned CLOB into a temporary LOB and
 * returns its text. Binding goes through the generic Statement helper, which is told the runtime
 * type class for each OUT slot. Every call uses the current connection from SystemDAO and closes
 * its statement in finally.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class embedded_interaction implements ru.fentetec.platform.business.runtime.core.embedded_interaction.Service {
	
	  public Varchar2 is_available() throws CoreRuntimeException {
	    // The empty Varchar2 is bound at position 1 and then refilled by Statement.get with the
	    // function's return value.
	    Varchar2 result = new Varchar2("");
	    CallableStatement statement = null;
	    try {
	      Connection connection = SystemDAO.get().getCurrentConnection();
	      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.Embedded_Interaction_Service.Is_Available(); end;"));
	      Statement.set(statement, 1, result);
	      Statement.register(statement, 1, Varchar2.class);
	      statement.execute();
	      Statement.get(statement, 1, result);
	    } catch (SQLException e) {
	      throw new CoreRuntimeException("Embedded_Interaction_Service.Is_Available call", e);
	    } finally {
	      JDBCUtil.closeQuietly(statement);
	    }
	    return result;
	  }

	  public Varchar2 is_required() throws CoreRuntimeException {
	    Varchar2 result = new Varchar2("");
	    CallableStatement statement = null;
	    try {
	      Connection connection = SystemDAO.get().getCurrentConnection();
	      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.Embedded_Interaction_Service.Is_Required(); end;"));
	      Statement.set(statement, 1, result);
	      Statement.register(statement, 1, Varchar2.class);
	      statement.execute();
	      Statement.get(statement, 1, result);
	    } catch (SQLException e) {
	      throw new CoreRuntimeException("Embedded_Interaction_Service.Is_Required call", e);
	    } finally {
	      JDBCUtil.closeQuietly(statement);
	    }
	    return result;
	  }

	  public void post(Varchar2 request) throws CoreRuntimeException {
	    PreparedStatement statement = null;
	    try {
	      Connection connection = SystemDAO.get().getCurrentConnection();
	      // prepareCall is used although the variable is a PreparedStatement, which
	      // CallableStatement extends, and the block has only the one IN parameter.
	      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin $$$.Embedded_Interaction_Service.Post(?); end;"));
	      Statement.set(statement, 1, request);
	      statement.execute();
	    } catch (SQLException e) {
	      throw new CoreRuntimeException("Embedded_Interaction_Service.Post call", e);
	    } finally {
	      JDBCUtil.closeQuietly(statement);
	    }
	  }

	  public Varchar2 get(Varchar2 request) throws CoreRuntimeException {
	    Varchar2 result = new Varchar2("");
	    CallableStatement statement = null;
	    try {
	      Connection connection = SystemDAO.get().getCurrentConnection();
	      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.Embedded_Interaction_Service.Get(?); end;"));
	      // The return slot takes position 1 and the request position 2, matching the order of the
	      // placeholders in the block.
	      Statement.set(statement, 1, result);
	      Statement.set(statement, 2, request);
	      Statement.register(statement, 1, Varchar2.class);
	      statement.execute();
	      Statement.get(statement, 1, result);
	    } catch (SQLException e) {
	      throw new CoreRuntimeException("Embedded_Interaction_Service.Get call", e);
	    } finally {
	      JDBCUtil.closeQuietly(statement);
	    }
	    return result;
	  }
	  
	  public String get_resource() {
	    Clob result = new Clob();
	    CallableStatement statement = null;
	    try {
	      Connection connection = SystemDAO.get().getCurrentConnection();
	      // The block copies the service's CLOB into a cached session temporary LOB of the same
	      // length and returns that copy. If the service returns null, no copy is made and
	      // ptr_code is returned unassigned.
	      statement = connection.prepareCall(JDBCUtil.replaceOwner("declare " +
	              "cl CLOB; " +
	              "ptr_code CLOB; " +
	              "begin " +
	              "\tcl := $$$.EMBEDDED_INTERACTION_SERVICE.GET_RESOURCE(); " +
	              "\tif cl is not null then " +
	              "\t\tdbms_lob.createtemporary(ptr_code, true); " +
	              "\t\tDBMS_LOB.COPY(ptr_code,cl,DBMS_LOB.GETLENGTH(cl)); " +
	              "   end if; " +
	              "\t? := ptr_code; end;"));
	      // The only placeholder is the OUT CLOB, so nothing is bound as IN before execute.
	      Statement.register(statement, 1, Clob.class);
	      statement.execute();
	      Statement.get(statement, 1, result);
	    } catch (Exception e) {
	      throw new CoreRuntimeException("EMBEDDED_INTERACTION_SERVICE.GET_RESOURCE", e);
	    } finally {
	      JDBCUtil.closeQuietly(statement);
	    }
	    // The method returns text rather than the LOB, using whatever Clob.toString yields for the
	    // value read back.
	    return result.toString();
	  }

	  /**
	   * The Core1 schema decides the interface mode through its options and licences alone: the
	   * debug override, which would let an unlicensed package pass, stays off.
	   */
	  @Override
	  public boolean isAllowDebug() {
	    return false;
	  }
}

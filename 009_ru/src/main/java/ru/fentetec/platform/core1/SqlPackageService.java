/*
 * Reacts to package execution errors: a SQLException with code 4063 triggers a call to rtl.read()
 * on the connection of the current operation.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class SqlPackageService implements SqlPackage.Service {

    public void handleExecuteException(SQLException e) {
        // For any other error code, nothing is done, and the method never rethrows the exception
        // it was given.
        if (e.getErrorCode() == 4063) {
        	this.read(OperationContext.get().getCurrentConnection());
        }
    }

    @Deprecated
    private void read(Connection connection){
    	PreparedStatement ps = null;
        try {       	
        	ps = connection.prepareStatement("begin rtl.read(); end;");
            ps.executeUpdate();
        } catch (SQLException e) {
            // A failure of the rtl.read call is raised as CoreRuntimeException.
            throw new CoreRuntimeException("rtl.read call", e); 
        } finally {
            JDBCUtil.closeQuietly(ps);		
		}	
    }
}

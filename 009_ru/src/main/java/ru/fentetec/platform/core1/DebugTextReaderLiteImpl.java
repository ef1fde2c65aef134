/*
 * Reader used with light sessions: each chunk is the CHAR result of rtl.process_events, and SQL
 * errors are mapped to session exceptions.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class DebugTextReaderLiteImpl extends DebugTextReader {

	@Override
	String getDebugText(Connection conn) {
    	String result = "";
        String sql = "begin ? := rtl.process_events; end;";
        CallableStatement cs = null;
        try {
        	LOGGER.debug(sql);
            cs = conn.prepareCall(sql);
            cs.registerOutParameter(1, Types.CHAR);
            cs.executeUpdate();
            result = cs.getString(1);
        } catch (SQLException e) {
            // Error codes 1012 and 1017 both become CloseSessionException, and the original
            // exception is not attached. Code 1005 becomes BadSessionException. Any other code
            // becomes DataAccessException with the driver message.
            switch (e.getErrorCode()) {
            case 1012:
            case 1017:
            	throw new CloseSessionException();
            case 1005:
            	throw new BadSessionException(e.getMessage(), e);
            default:
                throw new DataAccessException("Unable to get debug text: " + e.getMessage(), e);
            }
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
        return result;
	}

}

/*
 * Fetches each chunk of debug text by calling executor.get_debug_text('B', true) through a CHAR
 * out parameter.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class DebugTextReaderImpl extends DebugTextReader {

	@Override
	String getDebugText(Connection conn) {
		String result = "";
		String sql = "begin ? := executor.get_debug_text('B', true); end;";
		CallableStatement cs = null;
		try {
			LOGGER.debug(sql);
			cs = conn.prepareCall(sql);
			cs.registerOutParameter(1, Types.CHAR);
			cs.executeUpdate();
			result = cs.getString(1);
		} catch (SQLException e) {
            // The SQL text travels with the wrapped error, and a failure while closing the
            // statement is also thrown as CoreRuntimeException.
            throw new CoreRuntimeException(sql, e);
		} finally {
			if (cs != null) {
				try {
					cs.close();
				} catch (SQLException e) {
					throw new CoreRuntimeException(e);
				}
			}
		}
		return result;
	}

}

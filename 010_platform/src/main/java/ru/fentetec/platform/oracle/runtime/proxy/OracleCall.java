package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * What the ora_* proxies share: the call runs on the current operation's connection, so it sees
 * the package state of that database session, and a database error keeps its ORA code.
 * <p>
 * PL/SQL BOOLEAN does not cross JDBC: a Boolean is bound in its character form and turned into a
 * BOOLEAN by "(? = '1')" in the block, and a BOOLEAN result comes back through
 * "case when b then '1' when not b then '0' end" (NULL stays NULL).
 */
final class OracleCall {

	private OracleCall() {
	}

	static CallableStatement prepare(String sql) throws SQLException {
		return OperationContext.get().getCurrentConnection().prepareCall(sql);
	}

	static PreparedStatement prepareQuery(String sql) throws SQLException {
		return OperationContext.get().getCurrentConnection().prepareStatement(sql);
	}

	/**
	 * The error of the named database call, with the ORA code as its error code.
	 */
	static CoreRuntimeException error(String call, SQLException e) {
		return new CoreRuntimeException(call + " call", e);
	}
}

/*
 * Wraps a PostgreSQL callable statement and adds callable-specific behaviour on top of the
 * prepared-statement wrapper. It exposes a CoreRuntimeCallableStatementAdapter through the JDBC
 * wrapper methods, with Varchar2 mapped to VARCHAR. It also tolerates OUT-parameter registration
 * for parameters the statement does not declare. Calls not handled here go to the superclass.
 */
package ru.fentetec.platform.core.postgre.runtime.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.postgresql.util.PSQLException;

import ru.fentetec.platform.core.dao.sql.AbstractCallableStatementWrapper;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimeCallableStatementAdapter;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PostgreSQLCallableStatementWrapper extends PostgreSQLPreparedStatementWrapper
		implements AbstractCallableStatementWrapper {

	/**
	 * The adapter is bound to the enclosing wrapper instance and differs from the default only in
	 * how Varchar2 is typed.
	 */
	private class CoreRuntimeAdapter extends CoreRuntimeCallableStatementAdapter.Default {

		public CoreRuntimeAdapter() {
			super(PostgreSQLCallableStatementWrapper.this);
		}

		@Override
		protected int getSqlTypeOf(Class<?> type) {
			if (type == Varchar2.class) {
				return Types.VARCHAR;
			}
			return super.getSqlTypeOf(type);
		}
	}

	/**
	 * Kept as a CallableStatement so getWrappedStatement can return it without a cast; the
	 * superclass holds the same object as a PreparedStatement.
	 */
	private CallableStatement statement;

	public PostgreSQLCallableStatementWrapper(CallableStatement statement) {
		super(statement);
		this.statement = statement;
	}

	@Override
	public CallableStatement getWrappedStatement() {
		return statement;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Adds the callable adapter; other interfaces, including the prepared adapter, are
		// answered by the superclass.
		if (iface.equals(CoreRuntimeCallableStatementAdapter.class)) {
			return true;
		}
		return super.isWrapperFor(iface);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Each unwrap of the adapter creates a new instance.
		if (iface.equals(CoreRuntimeCallableStatementAdapter.class)) {
			return iface.cast(new CoreRuntimeAdapter());
		}
		return super.unwrap(iface);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		try {
			AbstractCallableStatementWrapper.super.registerOutParameter(parameterIndex, sqlType);
		} catch (Exception e) {
			// registering an OUT parameter the statement does not declare is ignored
			String message = e.getMessage();
			// Only a PSQLException carrying exactly this message text is swallowed; any other
			// exception, or a PSQLException with a null or different message, is rethrown
			// unchanged.
			if (!(e instanceof PSQLException) || message == null || !message.contains("This statement does not declare an OUT parameter")) {
				throw e;
			}
		}
	}

}

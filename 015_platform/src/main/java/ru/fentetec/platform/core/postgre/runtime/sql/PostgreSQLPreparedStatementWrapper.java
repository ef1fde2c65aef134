/*
 * Wraps a PostgreSQL prepared statement and adds support for DML statements that return rows.
 * registerReturnParameter switches the wrapper into returning mode, after which each executeQuery
 * counts the rows of its result set for getReturnRowsCount to report. unwrap also exposes the
 * wrapper as DMLReturningStatement and as a CoreRuntimePreparedStatementAdapter.
 */
package ru.fentetec.platform.core.postgre.runtime.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.sql.AbstractPreparedStatementWrapper;
import ru.fentetec.platform.core.dao.sql.DMLReturningStatement;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimePreparedStatementAdapter;

public class PostgreSQLPreparedStatementWrapper extends PostgreSQLStatementWrapper
		implements AbstractPreparedStatementWrapper, DMLReturningStatement {

	private class CoreRuntimeAdapter extends CoreRuntimePreparedStatementAdapter.Default {

		public CoreRuntimeAdapter() {
			super(PostgreSQLPreparedStatementWrapper.this);
		}
	}

	/**
	 * Set by registerReturnParameter and never cleared, so every later executeQuery on this
	 * wrapper counts rows.
	 */
	private boolean dmlReturning = false;
	/**
	 * Holds the count from the most recent counting executeQuery and stays 0 until one runs.
	 */
	private int dmlReturningRows = 0;
	private PreparedStatement statement;

	public PostgreSQLPreparedStatementWrapper(PreparedStatement statement) {
		super(statement);
		this.statement = statement;
	}

	@Override
	public PreparedStatement getWrappedStatement() {
		return statement;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.equals(PostgreSQLPreparedStatementWrapper.class) || iface.equals(DMLReturningStatement.class)) {
			return true;
		}
		if (iface.equals(CoreRuntimePreparedStatementAdapter.class)) {
			return true;
		}
		return super.isWrapperFor(iface);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.equals(PostgreSQLPreparedStatementWrapper.class) || iface.equals(DMLReturningStatement.class)) {
			// Returns this same wrapper, so returning mode and the row count are shared with the
			// caller.
			return iface.cast(this);
		}
		if (iface.equals(CoreRuntimePreparedStatementAdapter.class)) {
			return iface.cast(new CoreRuntimeAdapter());
		}
		return super.unwrap(iface);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		ResultSet rs = AbstractPreparedStatementWrapper.super.executeQuery();
		if (this.dmlReturning) {
			// Moves to the last row to read its number, then rewinds before the first row so the
			// caller still sees every row; with three rows, getRow gives 3.
			rs.last();
			this.dmlReturningRows = rs.getRow();
			rs.beforeFirst();
		}
		return rs;
	}

	@Override
	public void registerReturnParameter(int index, int type) throws SQLException {
		this.dmlReturning = true;
	}

	@Override
	public int getReturnRowsCount() {
		return this.dmlReturningRows;
	}

}

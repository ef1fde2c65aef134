/*
 * Serves DML queries that return rows, on statements wrapped by
 * PostgreSQLPreparedStatementWrapper. Return parameters need no registration here, because the
 * returned rows come back as the statement's ordinary result set after execution.
 */
package ru.fentetec.platform.core.postgre.runtime.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.postgre.runtime.sql.PostgreSQLPreparedStatementWrapper;
import ru.fentetec.platform.hibernate.DMLReturningQuery;

public class DMLReturningQueryService implements DMLReturningQuery.Service {

	@Override
	public boolean isSuitableFor(PreparedStatement ps) {
		// A SQLException from the wrapper check is rethrown unchecked.
		try {
			return ps.isWrapperFor(PostgreSQLPreparedStatementWrapper.class);
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void registerReturnParameter(PreparedStatement ps, int index, int type) throws SQLException {
	}

	@Override
	public ResultSet getReturnResultSet(PreparedStatement ps) throws SQLException {
		return ps.getResultSet();
	}

	/**
	 * Reports 1 when execute's first result is a result set and 0 otherwise, not the number of
	 * affected rows.
	 */
	@Override
	public int executeUpdate(PreparedStatement ps) throws SQLException {
		return ps.execute() ? 1 : 0;
	}

}

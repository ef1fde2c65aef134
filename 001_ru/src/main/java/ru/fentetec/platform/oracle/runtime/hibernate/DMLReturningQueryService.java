/*
 * Lets DML statements hand back returned column values through Oracle's JDBC driver, with the
 * register and read steps unwrapping the statement to OraclePreparedStatement. Callers register
 * return parameters, run executeUpdate, then read the values from getReturnResultSet.
 */
package ru.fentetec.platform.oracle.runtime.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

import ru.fentetec.platform.hibernate.impl.DMLReturningQueryImpl;

public class DMLReturningQueryService implements DMLReturningQueryImpl.Service {

	@Override
	public boolean isSuitableFor(PreparedStatement ps) throws SQLException {
		// This is true for proxied or pooled statements wrapping an Oracle statement; the unwrap
		// calls below throw SQLException otherwise.
		return ps.isWrapperFor(OraclePreparedStatement.class);
	}

	@Override
	public void registerReturnParameter(PreparedStatement ps, int position, int sqlType) throws SQLException {
		OraclePreparedStatement jdbcStatement = ps.unwrap(OraclePreparedStatement.class);
		jdbcStatement.registerReturnParameter(position, sqlType);
	}

	@Override
	public ResultSet getReturnResultSet(PreparedStatement ps) throws SQLException {
		OraclePreparedStatement jdbcStatement = ps.unwrap(OraclePreparedStatement.class);
		return jdbcStatement.getReturnResultSet();
	}

	@Override
	public int executeUpdate(PreparedStatement ps) throws SQLException {
		// Runs through the original wrapper rather than the unwrapped statement.
		return ps.executeUpdate();
	}
}

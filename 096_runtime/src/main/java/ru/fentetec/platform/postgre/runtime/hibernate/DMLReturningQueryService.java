/*
 * Adapts DML-returning queries to PostgreSQL statements: a statement qualifies when it wraps a
 * PostgreSQLPreparedStatementWrapper, and registering return parameters and reading returned rows
 * are both handed to that wrapper, obtained through unwrap.
 */
package ru.fentetec.platform.postgre.runtime.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.hibernate.impl.DMLReturningQueryImpl;
import ru.fentetec.platform.postgre.runtime.sql.PostgreSQLPreparedStatementWrapper;

public class DMLReturningQueryService implements DMLReturningQueryImpl.Service {

    @Override
    public boolean isSuitableFor(PreparedStatement ps) throws SQLException {
        return ps.isWrapperFor(PostgreSQLPreparedStatementWrapper.class);
    }

    @Override
    public void registerReturnParameter(PreparedStatement ps, int index, int sqlType) throws SQLException {
        ps.unwrap(PostgreSQLPreparedStatementWrapper.class).registerReturnParameter(index, sqlType);
    }

    @Override
    public ResultSet getReturnResultSet(PreparedStatement ps) throws SQLException {
        return ps.unwrap(PostgreSQLPreparedStatementWrapper.class).getReturnResultSet();
    }

    @Override
    public int executeUpdate(PreparedStatement ps) throws SQLException {
        // Reports 1 when execute() says the first result is a result set, such as rows from a
        // RETURNING clause, and 0 otherwise; no update count is read.
        return ps.execute() ? 1 : 0;
    }
}

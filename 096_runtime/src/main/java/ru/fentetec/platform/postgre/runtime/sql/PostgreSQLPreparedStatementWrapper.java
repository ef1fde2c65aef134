/*
 * Wraps a PostgreSQL prepared statement and exposes it through isWrapperFor and unwrap, both as a
 * core-runtime prepared-statement adapter and as this wrapper type, which the DML-returning query
 * service looks for. Returned rows are read from the wrapped statement's current result set.
 */
package ru.fentetec.platform.postgre.runtime.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.sql.AbstractPreparedStatementWrapper;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimePreparedStatementAdapter;

public class PostgreSQLPreparedStatementWrapper extends PostgreSQLStatementWrapper
        implements AbstractPreparedStatementWrapper {

    private class CoreRuntimeAdapter extends CoreRuntimePreparedStatementAdapter.Default {

        public CoreRuntimeAdapter() {
            super(PostgreSQLPreparedStatementWrapper.this);
        }
    }

    /**
     * Stores nothing, so the position and type passed in have no effect on getReturnResultSet.
     */
    public void registerReturnParameter(int pos, int sqlType) {
    }

    /**
     * Reads whatever result set the wrapped statement holds at that moment, so it needs to be
     * called after the statement has run.
     */
    public ResultSet getReturnResultSet() throws SQLException {
        return statement.getResultSet();
    }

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
        if (iface.equals(CoreRuntimePreparedStatementAdapter.class) ||
                iface.equals(PostgreSQLPreparedStatementWrapper.class)) {
            return true;
        }
        return super.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.equals(CoreRuntimePreparedStatementAdapter.class)) {
            return iface.cast(new CoreRuntimeAdapter());
        }
        if (iface.equals(PostgreSQLPreparedStatementWrapper.class)) {
            // Returns a new wrapper around the same statement instead of this object, so a
            // callable subclass gives back a plain prepared wrapper here.
            return iface.cast(new PostgreSQLPreparedStatementWrapper(statement));
        }
        return super.unwrap(iface);
    }
}

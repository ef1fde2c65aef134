/*
 * Wraps a PostgreSQL callable statement so the core runtime can get a callable-statement adapter
 * through isWrapperFor and unwrap; every other interface is handled by the prepared-statement
 * wrapper it extends. The adapter it returns maps the runtime Varchar2 type to VARCHAR and leaves
 * every other type to the default mapping.
 */
package ru.fentetec.platform.postgre.runtime.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.dao.sql.AbstractCallableStatementWrapper;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimeCallableStatementAdapter;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PostgreSQLCallableStatementWrapper extends PostgreSQLPreparedStatementWrapper
        implements AbstractCallableStatementWrapper {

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
     * Kept apart from the superclass copy so that getWrappedStatement can return the
     * CallableStatement type.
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
        if (iface.equals(CoreRuntimeCallableStatementAdapter.class)) {
            return true;
        }
        return super.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.equals(CoreRuntimeCallableStatementAdapter.class)) {
            // Each call creates a new adapter bound to this wrapper.
            return iface.cast(new CoreRuntimeAdapter());
        }
        return super.unwrap(iface);
    }
}

package ru.fentetec.platform.core.oracle.runtime.sql;

import java.sql.CallableStatement;

import ru.fentetec.platform.core.dao.sql.AbstractCallableStatementWrapper;

/**
 * Callable statement of an OracleConnectionWrapper: binds behave as in
 * OraclePreparedStatementWrapper (temporary LOBs bound here are freed with the statement), the
 * CallableStatement methods go to the driver's statement.
 */
public class OracleCallableStatementWrapper extends OraclePreparedStatementWrapper implements AbstractCallableStatementWrapper {

    private final CallableStatement statement;

    public OracleCallableStatementWrapper( CallableStatement statement ) {
        super( statement );
        this.statement = statement;
    }

    @Override
    public CallableStatement getWrappedStatement() {
        return statement;
    }
}

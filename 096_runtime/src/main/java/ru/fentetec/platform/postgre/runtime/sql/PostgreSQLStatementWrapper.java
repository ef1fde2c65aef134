/*
 * Exposes a JDBC Statement through the platform's AbstractStatementWrapper interface, returning
 * the same instance it was constructed with.
 */
package ru.fentetec.platform.postgre.runtime.sql;

import java.sql.Statement;

import ru.fentetec.platform.core.dao.sql.AbstractStatementWrapper;

public class PostgreSQLStatementWrapper implements AbstractStatementWrapper {

    private Statement statement;

    public PostgreSQLStatementWrapper(Statement statement) {
        this.statement = statement;
    }

    @Override
    public Statement getWrappedStatement() {
        return statement;
    }
}

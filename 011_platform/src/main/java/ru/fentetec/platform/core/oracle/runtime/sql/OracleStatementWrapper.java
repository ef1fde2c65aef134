/*
 * Wraps a JDBC statement and owns the temporary BLOBs and CLOBs registered for it. Each LOB is
 * kept until the statement is closed and is then freed.
 */
package ru.fentetec.platform.core.oracle.runtime.sql;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Statement;

import ru.fentetec.platform.core.dao.sql.AbstractStatementWrapper;

public class OracleStatementWrapper implements AbstractStatementWrapper {

    private Statement statement;
    /**
     * Each map releases its LOBs by calling free on them.
     */
    protected TemporaryLobMap<Blob> temporaryBlobs = new TemporaryLobMap<>( Blob::free );
    protected TemporaryLobMap<Clob> temporaryClobs = new TemporaryLobMap<>( Clob::free );

    public OracleStatementWrapper( Statement statement ) {
        this.statement = statement;
    }

    @Override
    public Statement getWrappedStatement() {
        return statement;
    }

    @Override
    public void close() throws SQLException {
        statement.close();

        // The LOBs are freed only after the wrapped statement has closed.
        temporaryBlobs.clear();
        temporaryClobs.clear();
    }

}

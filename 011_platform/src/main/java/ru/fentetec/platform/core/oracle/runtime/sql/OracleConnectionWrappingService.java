/*
 * Wraps JDBC connections that are, or wrap, an Oracle connection in OracleConnectionWrapper, after
 * canWrap has accepted them.
 */
package ru.fentetec.platform.core.oracle.runtime.sql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

import ru.fentetec.platform.core.dao.datasource.ConnectionWrappingService;

public class OracleConnectionWrappingService implements ConnectionWrappingService {

    @Override
    public boolean canWrap( Connection cn ) {
        try {
            return cn.isWrapperFor( OracleConnection.class );
        }
        catch ( SQLException ignore ) {
            // A failure while checking is treated as "cannot wrap" instead of being propagated.
            return false;
        }
    }

    @Override
    public Connection wrap( Connection cn ) {
        return new OracleConnectionWrapper( cn );
    }

}

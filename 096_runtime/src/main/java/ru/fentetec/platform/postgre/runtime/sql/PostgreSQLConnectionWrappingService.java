/*
 * Chooses which connections get the PostgreSQL connection wrapper: canWrap accepts only
 * connections that wrap the driver's BaseConnection, and a SQLException from that check counts as
 * not wrappable.
 */
package ru.fentetec.platform.postgre.runtime.sql;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.dao.datasource.ConnectionWrappingService;

public class PostgreSQLConnectionWrappingService implements ConnectionWrappingService {
    @Override
    public boolean canWrap(Connection cn) {
        try {
            return cn.isWrapperFor(BaseConnection.class);
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public Connection wrap(Connection cn) {
        return new PostgreSQLConnectionWrapper(cn);
    }
}

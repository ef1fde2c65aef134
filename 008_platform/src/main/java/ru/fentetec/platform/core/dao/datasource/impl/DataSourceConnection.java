/*
 * Base wrapper for pooled connections. It switches the inner connection to manual commit and, when
 * the kill-on-close flag is set, kills the connection on close instead of closing it normally.
 */
package ru.fentetec.platform.core.dao.datasource.impl;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.datasource.KillableConnection;
import ru.fentetec.platform.core.dao.datasource.KillableOnCloseConnection;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;

public abstract class DataSourceConnection extends AbstractConnectionWrapper implements KillableOnCloseConnection {
    private boolean killOnClose;
    
    protected DataSourceConnection(Connection inner) throws SQLException {
        super(inner, KillableConnection.class, KillableOnCloseConnection.class);
        // Auto-commit is switched off when wrapping, so work stays uncommitted until an explicit
        // commit.
        inner.setAutoCommit(false);
    }
    
    @Override
    public void setKillOnClose(boolean value) {
        killOnClose = value;
    }
    
    @Override
    public boolean needKillOnClose() {
        return killOnClose;
    }
    
    @Override
    public void close() throws SQLException {
        if (killOnClose) {
            kill();
        } else {
            super.close();
        }
    }
    
}

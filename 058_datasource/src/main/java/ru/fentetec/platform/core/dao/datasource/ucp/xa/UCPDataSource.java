/*
 * Opens connections through XATransactionManager, passing a supplier that wraps a pooled
 * connection from the parent data source in XAConnectionEmulation. The manager receives this data
 * source and the supplier, and the lambda opens a connection only when the manager calls it.
 */
package ru.fentetec.platform.core.dao.datasource.ucp.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.function.Supplier;

import javax.sql.XAConnection;

import ru.fentetec.platform.core.dao.datasource.impl.xa.XAConnectionEmulation;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionManager;

public class UCPDataSource extends ru.fentetec.platform.core.dao.datasource.ucp.UCPDataSource {

    @Override
    public Connection getConnection() throws SQLException {
        Supplier<XAConnection> xaConnectionSupplier = () -> {
            try {
                return new XAConnectionEmulation(super.getConnection());
            }
            catch (SQLException ex) {
                // Supplier cannot throw checked exceptions, so the SQLException is wrapped
                // unchecked with its cause kept.
                throw new RuntimeException(ex);
            }
        };

        return XATransactionManager.get().getConnection(this, xaConnectionSupplier);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Per-user credentials are not supported; callers must use the no-argument overload.
        throw new SQLFeatureNotSupportedException();
    }
}

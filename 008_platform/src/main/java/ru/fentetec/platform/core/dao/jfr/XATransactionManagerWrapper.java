/*
 * Hooks JFR into XA connection handling. It creates XATransactionConnectionWrapper instances, so
 * connection releases are recorded, and it times obtainConnection as a ConnectionObtain event when
 * that event type is enabled.
 */
package ru.fentetec.platform.core.dao.jfr;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Supplier;

import javax.sql.DataSource;
import javax.sql.XAConnection;

import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionConnection;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionManager;
import ru.fentetec.platform.core.dao.jfr.event.ConnectionObtain;

public class XATransactionManagerWrapper extends XATransactionManager {

    private static final long serialVersionUID = -8754885801775457330L;

    @Override
    protected XATransactionConnection createXATransactionConnection(XAConnection xaconn) throws SQLException {
        // Each XA connection built through this factory method is a wrapper that records its
        // release.
        return new XATransactionConnectionWrapper(xaconn);
    }

    @Override
    protected Connection obtainConnection(DataSource xads, Supplier<XAConnection> xaConnectionSupplier) throws SQLException {
        ConnectionObtain event = new ConnectionObtain();
        if (event.isEnabled()) {
            try {
                event.begin();
                Connection cn = super.obtainConnection(xads, xaConnectionSupplier);
                // A null connection leaves connectionId unset. The transaction id is read from the
                // current context after the parent call, and the event is committed even if
                // obtaining the connection throws.
                if (cn != null) {
                    event.connectionId = String.valueOf(cn.hashCode());
                }
                event.transactionId = TransactionContext.get().getTransactionId();
                return cn;
            } finally {
                event.commit();
            }
        } else {
            return super.obtainConnection(xads, xaConnectionSupplier);
        }
    }
}

/*
 * Records each release() of an XA transaction connection as a ConnectionRelease JFR event when
 * that event type is enabled; otherwise it releases directly.
 */
package ru.fentetec.platform.core.dao.jfr;

import java.sql.SQLException;

import javax.sql.XAConnection;

import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionConnection;
import ru.fentetec.platform.core.dao.jfr.event.ConnectionRelease;

public class XATransactionConnectionWrapper extends XATransactionConnection {

    public XATransactionConnectionWrapper(XAConnection xaconn) throws SQLException {
        super(xaconn);
    }

    @Override
    protected void release() throws SQLException {
        ConnectionRelease event = new ConnectionRelease();
        if (event.isEnabled()) {
            try {
                event.begin();
                // The connection id is this object's hashCode() as a string, and the transaction
                // id is taken from the current TransactionContext before the parent releases the
                // connection.
                event.connectionId = String.valueOf(hashCode());
                event.transactionId = TransactionContext.get().getTransactionId();
                super.release();
            } finally {
                event.commit();
            }
        } else {
            super.release();
        }
    }
}

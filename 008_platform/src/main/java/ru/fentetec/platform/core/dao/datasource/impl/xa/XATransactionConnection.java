/*
 * Wraps the logical connection of an XAConnection with a holder count. close releases the physical
 * XA connection only once every holder has closed it and no active transaction still needs it.
 * attachToTransaction and detachFromTransaction move the connection in and out of the calling
 * thread's current transaction.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.SQLException;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;

import ru.fentetec.platform.core.dao.datasource.FlyingConnection;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class XATransactionConnection extends AbstractConnectionWrapper implements FlyingConnection {
	private static ILogger LOG = Logger.getLogger(XATransactionConnection.class);

	DataSource ds;
    XATransaction transaction;
    XAConnection xaconn;

    /**
     * Number of holders: 1 for the caller that obtained it, plus one for each reuse through
     * XATransaction.getConnection.
     */
    int count;

    protected XATransactionConnection(XAConnection xaconn) throws SQLException {
		super(xaconn.getConnection(), FlyingConnection.class);
		this.xaconn = xaconn;
		count = 1;
	}

	@Override
	public void close() throws SQLException {
		if (LOG.isDebugEnabled()) {LOG.debug("Closing connection " + hashCode());}
		try {
			// The count never drops below zero. At zero inside an ACTIVE transaction the
			// connection stays open so its branch can still complete. releaseConnections closes it
			// after commit or rollback, when this path removes and releases it.
			if (count  > 0) {
				count--;
			}
			if (count == 0) {
				if (transaction == null) {
					release();
				} else if (transaction.getStatus() != Status.STATUS_ACTIVE) {
					transaction.connections.remove(this);
					release();
				}
			}
		} catch (SystemException e) {
			throw new SQLException(e);
		}
	}
	//-------------------------------------------------------------------------------
	protected void release() throws SQLException {
		if (LOG.isDebugEnabled()) {LOG.debug("Releasing connection " + hashCode());}
		// The wrapper is closed before the XAConnection owning the physical connection.
		super.close();
		xaconn.close();
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public void attachToTransaction() 
	throws IllegalStateException, RollbackException, SystemException, SQLException {
		if (transaction != null) {
			throw new IllegalStateException("The connection is already associated with a transaction");
		}
		
		XATransaction tr = (XATransaction) XATransactionManager.get().getTransaction();
		if (tr == null) {
			throw new WithoutTransactionException();
		}
		// The connection is kept for reuse by DataSource only if ds was set beforehand.
		tr.enlistResource(this);
	}

	//-------------------------------------------------------------------------------
	@Override
	public void detachFromTransaction() 
	throws IllegalStateException, SystemException, SQLException {
		if (transaction == null) {
			throw new IllegalStateException("The connection is not associated with a transaction");
		}
		// Delisting rolls back this connection's branch (see XATransaction.delistResource).
		transaction.delistResource(this);
		transaction = null;
	}
}

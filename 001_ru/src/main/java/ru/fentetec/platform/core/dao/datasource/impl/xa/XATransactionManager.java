/*
 * Gives each thread its own transaction state and hands out connections tied to it. getConnection
 * first asks the thread's active XATransaction for a connection it already holds for the data
 * source. Otherwise it wraps a new XAConnection from the supplier and either enlists it in the
 * transaction or, with no transaction, parks it in the thread's connection list. begin and resume
 * enlist the parked connections still in use. commit and rollback move the transaction's
 * connections back into the thread list and clear the transaction. The state sits in a
 * ThreadLocal, while get returns one shared instance chosen when the class loads.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Supplier;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.dao.jfr.XATransactionManagerWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class XATransactionManager implements TransactionManager, Serializable {
	private static ILogger LOG = Logger.getLogger(XATransactionManager.class);
	private static final long serialVersionUID = 1L;

	static {
		// The block runs before the declaration on the field below, and the value stays because
		// that field has no initializer. When JFR is enabled, the wrapper subclass is chosen
		// instead of this class.
		instance = Configurator.JFR_ENABLED ? new XATransactionManagerWrapper() : new XATransactionManager();
	}

	private static XATransactionManager instance;


	public static XATransactionManager get() {
		return instance;
	}

	/**
	 * Per-thread state: the active transaction, or null, and the connections obtained while no
	 * transaction was active.
	 */
	private static class ThreadContext {
		XATransaction		transaction;
		Collection<XATransactionConnection> connections	= new ArrayList<>();
	}

	private static ThreadLocal<ThreadContext> contextHolder = new ThreadLocal<>();

	/**
	 * Drops the whole thread state, parked connections included; the next getContext call creates
	 * a fresh, empty one.
	 */
	public static void resetContext() {
		contextHolder.set(null);
	}

	public XATransactionManager() {
	}

	public Connection getConnection(DataSource ds, Supplier<XAConnection> xAConnectionSupplier) throws SQLException {
		Connection cn = getRegisteredConnection(ds);
		if (cn != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Connection " + cn.hashCode() + " was obtained from Transaction");
			}
		} else {
			cn = obtainConnection(ds, xAConnectionSupplier);
		}
		return cn;
	}

	private Connection getRegisteredConnection(DataSource ds) {
		ThreadContext context = getContext();
		if (context.transaction == null) {
			return null;
		}
		return context.transaction.getConnection(ds);
	}

	/**
	 * Returns null when the supplier yields null.
	 */
	protected Connection obtainConnection(DataSource ds, Supplier<XAConnection> xaConnectionSupplier)
			throws SQLException {
		Connection conn = null;
		try {
			XAConnection xaconn = xaConnectionSupplier.get();
			if (xaconn != null) {
				conn = registerConnection(ds, xaconn);
				if (LOG.isDebugEnabled()) {
					LOG.debug("Connection " + conn.hashCode() + " was obtained from DataSource");
				}
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			if (e.getCause() instanceof SQLException) {
				throw (SQLException) e.getCause();
			} else {
				throw new SQLException(e);
			}
		}
		return conn;
	}

	private Connection registerConnection(DataSource ds, XAConnection xaconn)
			throws IllegalStateException, RollbackException, SystemException, SQLException {
		ThreadContext context = getContext();
		XATransactionConnection tconn = createXATransactionConnection(xaconn);
		// Without a transaction, the connection is parked so that a later begin can enlist it; the
		// data source is recorded only on enlisted connections.
		if (context.transaction == null) {
			// Connections their holders have closed (released, count 0) are dropped.
			context.connections.removeIf(c -> c.count == 0);
			context.connections.add(tconn);
		} else {
			tconn.ds = ds;
			context.transaction.enlistResource(tconn);
		}
		return tconn;
	}

	protected XATransactionConnection createXATransactionConnection(XAConnection xaconn) throws SQLException {
		return new XATransactionConnection(xaconn);
	}

	public void begin() throws NotSupportedException, SystemException {
		ThreadContext context = getContext();
		if (context.transaction != null) {
			// Nested begin calls are rejected, since each thread holds at most one transaction.
			throw new AlreadyWithTransactionException();
		}
		context.transaction = new XATransaction();
		try {
			// Enlisting failures become SystemException; for an SQLException only its error code
			// is carried over.
			bindConnections();
		} catch (IllegalStateException e) {
			throw new SystemException(e.getMessage());
		} catch (RollbackException e) {
			throw new SystemException(e.getMessage());
		} catch (SQLException e) {
			throw new SystemException(e.getErrorCode());
		}
	}

	public void commit()
			throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
			SecurityException, IllegalStateException, SystemException {
		ThreadContext context = getContext();
		if (context.transaction == null) {
			throw new WithoutTransactionException();
		}
		// The finally block clears the transaction even when commit throws, so the thread can
		// begin again; the returned connections are re-enlisted by the next begin while their
		// count is above zero.
		try {
			context.transaction.commit();
		} finally {
			context.connections = context.transaction.connections;
			context.transaction = null;
		}
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		ThreadContext context = getContext();
		if (context.transaction == null) {
			throw new WithoutTransactionException();
		}
		try {
			context.transaction.rollback();
		} finally {
			context.connections = context.transaction.connections;
			context.transaction = null;
		}
	}

	public int getStatus() throws SystemException {
		ThreadContext context = getContext();
		if (context.transaction == null)
			return Status.STATUS_NO_TRANSACTION;
		return context.transaction.getStatus();
	}

	public Transaction getTransaction() throws SystemException {
		return getContext().transaction;
	}

	/**
	 * Returns the current transaction, or null, and wipes the thread state, so connections parked
	 * on this thread are dropped as well.
	 */
	public Transaction suspend() throws SystemException {
		try {
			return getTransaction();
		} finally {
			resetContext();
		}
	}

	public void resume(Transaction tobj) throws InvalidTransactionException, IllegalStateException, SystemException {
		ThreadContext context = getContext();
		if (context.transaction != null) {
			throw new AlreadyWithTransactionException();
		}
		if (tobj == null) {
			throw new InvalidTransactionException("The resuming transaction is null");
		}
		// Only an active transaction can be resumed, and the cast below accepts only an
		// XATransaction.
		if (tobj.getStatus() != Status.STATUS_ACTIVE) {
			throw new InvalidTransactionException("The resuming transaction is not active");
		}
		context.transaction = (XATransaction) tobj;
		try {
			bindConnections();
		} catch (RollbackException e) {
			throw new SystemException(e.getMessage());
		} catch (SQLException e) {
			throw new SystemException(e.getErrorCode());
		}
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		ThreadContext context = getContext();
		if (context.transaction == null) {
			throw new WithoutTransactionException();
		}
		context.transaction.setRollbackOnly();
	}

	/**
	 * Timeouts are not supported; any call fails.
	 */
	public void setTransactionTimeout(int seconds) throws SystemException {
		throw new SystemException("Not supported");
	}

	private ThreadContext getContext() {
		ThreadContext context = contextHolder.get();
		if (context == null) {
			context = new ThreadContext();
			contextHolder.set(context);
		}
		return context;
	}
	
	/**
	 * Enlists only connections whose count is above zero, meaning their holders still use them. It
	 * then nulls the list, so while a transaction is active every new connection goes through
	 * enlistResource until commit or rollback restores a list.
	 */
	private void bindConnections() throws IllegalStateException, RollbackException, SystemException, SQLException {
		ThreadContext context = getContext();
		if (context.connections != null) {
			if (!context.connections.isEmpty()) {
				Iterator<XATransactionConnection> it = context.connections.iterator();
				while (it.hasNext()) {
					XATransactionConnection tconn = it.next();
					if (tconn.count > 0) {
						context.transaction.enlistResource(tconn);
					}
				}
			}
			context.connections = null;
		}
	}
}

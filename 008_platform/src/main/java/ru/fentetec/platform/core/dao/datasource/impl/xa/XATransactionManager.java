/*
 * Gives each thread its own transaction context and hands out XA-backed connections through it.
 * getConnection reuses the current transaction's connection for the same DataSource or obtains a
 * new one. Outside a transaction, new connections wait in the context until begin or resume
 * enlists those still open. commit and rollback return the surviving connections to the context,
 * so the next begin binds them again. suspend drops the whole context, and resume binds a given
 * ACTIVE transaction to the current thread.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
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
    private static XATransactionManager instance;
    
    static {
        // The shared instance is chosen once at class initialization from
        // Configurator.JFR_ENABLED.
        instance = Configurator.JFR_ENABLED ? new XATransactionManagerWrapper() : new XATransactionManager();
    }
    
    /**
     * transaction is the current one or null. connections holds connections opened outside a
     * transaction, and bindConnections sets it to null once they belong to a transaction.
     */
    private static class ThreadContext {
        XATransaction transaction;
        Collection<XATransactionConnection> connections = new ArrayList<>();
    }
    
    private static ThreadLocal<ThreadContext> contextHolder = new ThreadLocal<>();
    
    public static XATransactionManager get() {
        return instance;
    }
    
    /**
     * Discards the thread's context, pending connections included, without closing them. The next
     * call creates a fresh one.
     */
    public static void resetContext() {
        contextHolder.set(null);
    }
    
    //-------------------------------------------------------------------------------
    public Connection getConnection(DataSource ds, Supplier<XAConnection> xaConnectionSupplier) throws SQLException {
        // A connection registered for this DataSource in the current transaction is reused with
        // its holder count raised. Otherwise a new one comes from the supplier.
        Connection cn =getRegisteredConnection(ds);
        if (cn == null) {
            cn = obtainConnection(ds, xaConnectionSupplier);
        } else {
            if (LOG.isDebugEnabled()) {LOG.debug("Connection " + cn.hashCode() + " was obtained from Transaction");}
        }
        return cn;
    }
    //-------------------------------------------------------------------------------
    private Connection getRegisteredConnection(DataSource ds) {
        ThreadContext context = getContext();
        if (context.transaction == null) {
            return null;
        }
        return context.transaction.getConnection(ds);
    }
    //-------------------------------------------------------------------------------
    protected Connection obtainConnection(DataSource ds, Supplier<XAConnection> xaConnectionSupplier) throws SQLException {
        Connection cn = null;
        try {
            XAConnection xaconn = xaConnectionSupplier.get();
            // A null XAConnection makes this return null without error.
            if (xaconn != null) {
                try {
                    cn = registerConnection(ds, xaconn);
                } catch (Exception e) {
                    try {
                        xaconn.close();
                    } catch (SQLException ce) {
                        e.addSuppressed(ce);
                    }
                    throw e;
                }
                if (LOG.isDebugEnabled()) {LOG.debug("Connection " + cn.hashCode() + " was obtained from DataSource");}
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            // Unchecked failures, such as those from the supplier, are unwrapped when their cause
            // is a SQLException and wrapped otherwise, so callers see only SQLException.
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw new SQLException(e);
        }
        return cn;
    }
    //-------------------------------------------------------------------------------
    private Connection registerConnection(DataSource ds, XAConnection xaconn) 
    throws IllegalStateException, RollbackException, SystemException, SQLException {
        ThreadContext context = getContext();
        XATransactionConnection tconn = createXATransactionConnection(xaconn);
        // Connections opened outside a transaction get no DataSource, so they are never reused by
        // lookup. They wait in the thread context until begin enlists them; those their holders
        // have closed (released, count 0) are dropped.
        if (context.transaction == null) {
            context.connections.removeIf(c -> c.count == 0);
            context.connections.add(tconn);
        } else {
            tconn.ds = ds;
            context.transaction.enlistResource(tconn);
        }
        return tconn;
    }
    //-------------------------------------------------------------------------------
    protected XATransactionConnection createXATransactionConnection(XAConnection xaconn) throws SQLException {
        return new XATransactionConnection(xaconn);
    }

    //-------------------------------------------------------------------------------
	@Override
	public void begin() throws NotSupportedException, SystemException {
		ThreadContext context = getContext();
		// A second begin without commit or rollback throws AlreadyWithTransactionException.
		if (context.transaction != null) {
			throw new AlreadyWithTransactionException();
		}
		context.transaction = new XATransaction();
		try {
		    // If enlisting the pending connections fails, the thread is left without a
		    // transaction. SQL failures pass only their vendor error code into the
		    // SystemException.
		    bindConnections();
		} catch (IllegalStateException e) {
		    context.transaction = null;
		    throw new SystemException(e.getMessage());
        } catch (RollbackException e) {
            context.transaction = null;
            throw new SystemException(e.getMessage());
        } catch (SQLException e) {
            context.transaction = null;
            throw new SystemException(e.getErrorCode());
        } catch (SystemException e) {
            context.transaction = null;
            throw e;
        }
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public void commit() throws RollbackException, HeuristicMixedException, 
	HeuristicRollbackException, SecurityException, IllegalStateException, SystemException {
	    ThreadContext context = getContext();
		if (context.transaction == null) {
			throw new WithoutTransactionException();
		}
		try {
		    context.transaction.commit();
        } finally {
            // Runs even when commit throws. The transaction's remaining connections become the
            // thread's pending list again and the thread leaves the transaction, so the next begin
            // starts clean.
            context.connections = context.transaction.connections;
            context.transaction = null;
        }
	}
	//-------------------------------------------------------------------------------
	@Override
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
	//-------------------------------------------------------------------------------
	@Override
	public int getStatus() throws SystemException {
        ThreadContext context = getContext();
        if (context.transaction == null) {
			return Status.STATUS_NO_TRANSACTION;
		}
        return context.transaction.getStatus();
	}

    //-------------------------------------------------------------------------------
    public Transaction getTransaction() throws SystemException {
        return getContext().transaction;
    }
    //-------------------------------------------------------------------------------
    @Override
    public Transaction suspend() throws SystemException {
        try { 
            // The transaction is detached by resetting the whole context, so the thread's pending
            // connections are no longer tracked here.
            return getTransaction();
        } finally {
            resetContext();
        }
    }

    //-------------------------------------------------------------------------------
	@Override
	public void resume(Transaction tobj) throws InvalidTransactionException, IllegalStateException,
		SystemException {
	    ThreadContext context = getContext();
        if (context.transaction != null) {
			throw new AlreadyWithTransactionException();
		}
		if (tobj == null) {
			throw new InvalidTransactionException("The resuming transaction is null");
		}
		// Only an ACTIVE transaction can be resumed. The cast below fails with ClassCastException
		// for a Transaction that is not an XATransaction.
		if (tobj.getStatus() != Status.STATUS_ACTIVE) {
			throw new InvalidTransactionException("The resuming transaction is not active");
		}
		context.transaction = (XATransaction) tobj;
        try {
            bindConnections();
        } catch (RollbackException e) {
            context.transaction = null;
            throw new SystemException(e.getMessage());
        } catch (SQLException e) {
            context.transaction = null;
            throw new SystemException(e.getErrorCode());
        } catch (IllegalStateException | SystemException e) {
            context.transaction = null;
            throw e;
        }
		
	}
	//-------------------------------------------------------------------------------
    @Override
	public void setRollbackOnly() throws IllegalStateException, SystemException {
        ThreadContext context = getContext();
        if (context.transaction == null) {
            throw new WithoutTransactionException();
		}
		context.transaction.setRollbackOnly();
	}
	
    //-------------------------------------------------------------------------------
    @Override
    public void setTransactionTimeout(int seconds) throws SystemException {
        // Timeouts are not supported; every call throws.
        throw new SystemException("Not supported");
    }
    //-------------------------------------------------------------------------------
	private ThreadContext getContext() {
	    // Created lazily on first use in each thread.
	    ThreadContext context = contextHolder.get();
        if (context == null) {
            context = new ThreadContext();
            contextHolder.set(context);
        }
        return context;
	}
	//-------------------------------------------------------------------------------
	private void bindConnections() throws IllegalStateException, RollbackException, SystemException, SQLException {
	    ThreadContext context = getContext();
	    // Only connections still held (count above zero) are enlisted. Setting the list to null
	    // then marks that the pending connections belong to the transaction.
	    if (context.connections != null && !context.connections.isEmpty()) {
            for (XATransactionConnection tconn : context.connections) {
                if (tconn.count > 0) {
                    context.transaction.enlistResource(tconn);
                }
            }
        }
	    context.connections = null;
	}

}

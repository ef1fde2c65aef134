/*
 * Runs one distributed transaction over the XA resources of a thread's connections; instances are
 * created by XATransactionManager. enlistResource starts at most one branch per resource manager,
 * and a DataSource-to-connection map lets the manager hand the same connection to later requests
 * in the transaction. commit and rollback move the status field through javax.transaction Status
 * values, end every branch and then commit in one or two phases or roll back. Either way they
 * finish by closing the connections whose holders have already released them.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

class XATransaction implements Transaction {
    private static ILogger log = Logger.getLogger(XATransaction.class);
    
    /**
     * Package-visible so XATransactionConnection can remove itself on close and the manager can
     * take back the survivors after commit or rollback.
     */
    Collection<XATransactionConnection> connections = new ArrayList<XATransactionConnection>();
    /**
     * Holds only connections registered with a DataSource, and is emptied when the transaction
     * ends.
     */
    private Map<DataSource,XATransactionConnection> connectionMap = new HashMap<DataSource,XATransactionConnection>();
    /**
     * One entry per resource manager, because enlistResource skips any resource for which isSameRM
     * matches an entry here.
     */
    private List<XAResource> resources = new ArrayList<XAResource>();
    private Xid xid;
    /**
     * Commit and rollback are accepted only from ACTIVE or MARKED_ROLLBACK.
     */
    private int status = Status.STATUS_ACTIVE;
    
    /**
     * Only connections with a DataSource are registered for reuse through getConnection. A free
     * connection of the thread already closed by its holders gets no branch and is only listed.
     */
    void enlistResource(XATransactionConnection tconn) 
    throws IllegalStateException, RollbackException, SystemException, SQLException {
        if (!enlistResource(tconn.xaconn.getXAResource()) && !tconn.isClosed()) {
            throw new SystemException("The resource could not be enlisted");
        }
        tconn.transaction = this;
        connections.add(tconn);
        if (tconn.ds != null) {
            connectionMap.put(tconn.ds, tconn);
        }
    }
//-------------------------------------------------------------------------------
    void delistResource(XATransactionConnection tconn) 
    throws IllegalStateException, SystemException, SQLException {
        // Ends this connection's branch with TMSUCCESS and rolls it back, so the work done on it
        // is discarded, not committed.
        delistResource(tconn.xaconn.getXAResource(), XAResource.TMSUCCESS);
        connections.remove(tconn);
        if (tconn.ds != null) {
            connectionMap.remove(tconn.ds);
        }
    }
//-------------------------------------------------------------------------------
    Connection getConnection(DataSource ds) {
        // A hit counts as one more holder, so every caller's close is matched by a decrement.
        XATransactionConnection tconn = connectionMap.get(ds);
        if (tconn != null) {
            tconn.count++;
        }
        return tconn;
    }
//-------------------------------------------------------------------------------
    @Override
    public void commit() throws RollbackException, HeuristicMixedException, 
        HeuristicRollbackException , SecurityException, IllegalStateException, 
        SystemException {
        // A marked transaction is rolled back first and then reported with RollbackException. Any
        // other status besides ACTIVE is refused.
        if (status == Status.STATUS_ROLLEDBACK) {
            throw new RollbackException("The transaction is already rolledback");
        }
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            rollbackMe();
            throw new RollbackException("The transaction has been marked for rollback");
        }
        if (status != Status.STATUS_ACTIVE) {
            throw new IllegalStateException("The transaction is inactive");
        }
        commitMe();
    }
//-------------------------------------------------------------------------------
    @Override
    public void rollback() throws IllegalStateException, SystemException {
        // A second rollback fails, since status is then ROLLEDBACK or UNKNOWN.
        if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
            throw new IllegalStateException("The transaction is inactive");
        }
        rollbackMe();
    }
    
    
    @Override
    public boolean delistResource(XAResource xaRes, int flag)  
    throws IllegalStateException, SystemException {
        
        if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
            throw new IllegalStateException("The transaction is inactive");
        }
        
        Iterator<XAResource> it = resources.iterator();
        while (it.hasNext()) {
            XAResource r = it.next();
            try {
                // On a match the branch is ended with the given flag, rolled back and forgotten,
                // so commit no longer touches it. An XAException gives false, and a resource not
                // enlisted gives true.
                if (r.isSameRM(xaRes)) {
                    r.end(xid, flag);
                    r.rollback(xid);
                    it.remove();
                    return true;
                }
            } catch (XAException e) {
                return false;
            }
        }
        return true;
    }


 //-------------------------------------------------------------------------------
    @Override
    public boolean enlistResource(XAResource xaRes) 
        throws RollbackException, IllegalStateException, SystemException {
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            throw new RollbackException("The transaction has been marked for rollback");
        }
        if (status != Status.STATUS_ACTIVE ) {
            throw new IllegalStateException("The transaction is inactive");
        }
        try {
            // A resource from an enlisted manager joins the existing branch with no second start.
            // An XAException from start returns false instead of throwing.
            for (Iterator<XAResource> it = resources.iterator(); it.hasNext();) {
                XAResource r = it.next();
                if (r.isSameRM(xaRes)) {
                    return true;
                }
            }
            xaRes.start(xid, XAResource.TMNOFLAGS);
            resources.add(xaRes);
            return true;
        } catch (XAException e) {
            return false;
        }
    }
//-------------------------------------------------------------------------------
    @Override
    public int getStatus() throws SystemException {
        return status; // TODO: Refresh Status by getting actual status for all resources
    }
//-------------------------------------------------------------------------------
    @Override
    public void registerSynchronization(Synchronization sync)
    throws RollbackException, IllegalStateException, SystemException {
        // Synchronizations are not supported; every registration fails.
        throw new IllegalStateException();
    }
//-------------------------------------------------------------------------------
    @Override
    public void setRollbackOnly() throws IllegalStateException, SystemException {
        // Marks the transaction whatever its status, so a later commit turns into a rollback.
        status = Status.STATUS_MARKED_ROLLBACK;
    }
    
//-------------------------------------------------------------------------------
    private void commitMe() throws SystemException {
        status = Status.STATUS_PREPARING;        
        try {
            List<XAResource> rs;
            boolean onePhase;
            boolean docommit;
            try {
                // Each branch must be ended before it is prepared or committed.
                for (XAResource r : resources) {
                    r.end(xid, XAResource.TMSUCCESS);
                }
                // With exactly one resource, prepare is skipped and the commit is one-phase.
                // Otherwise only XA_OK voters are kept, XA_RDONLY branches are left out as already
                // complete, and any other vote turns the second phase into rollback. Votes OK,
                // RDONLY, OK give two two-phase commits. With no resources the transaction simply
                // becomes COMMITTED.
                if (onePhase = (resources.size() == 1)) {
                    rs = resources;
                    docommit = true;
                } else {
                    rs = new ArrayList<XAResource>();
                    docommit = true;
                    for(XAResource r : resources) {
                        switch (r.prepare(xid)) {
                            case XAResource.XA_OK: 
                                rs.add(r); 
                                break;
                            case XAResource.XA_RDONLY: break;
                            default: 
                                docommit = false;
                        }
                    }
                }
                
            } catch (XAException e) {
                // XA errors keep their errorCode in the SystemException. Branches are rolled back
                // before the error is thrown.
                status = Status.STATUS_ROLLEDBACK;
                // Every branch is still tried. A failed rollback leaves status UNKNOWN instead of
                // ROLLEDBACK.
                for (XAResource r : resources) {
                    try {
                        r.rollback(xid);
                    } catch (XAException re) {
                        status = Status.STATUS_UNKNOWN;
                        log.error("Rollback after failed prepare error: ", re);
                    }
                }
                SystemException se = new SystemException(e.getMessage());
                se.errorCode = e.errorCode;
                throw se;
            }
            status = Status.STATUS_PREPARED;
            
            status = Status.STATUS_COMMITTING;
            try {
                for (XAResource r : rs) {
                    if (docommit) {
                        r.commit(xid, onePhase);
                    } else {
                        r.rollback(xid); 
                    }
                }
            } catch (XAException e) {
                SystemException se = new SystemException(e.getMessage());
                se.errorCode = e.errorCode;
                throw se;
            }
            xid = null;
            status = Status.STATUS_COMMITTED;
        } finally {
            // Runs on success and failure, so connections already closed by their holders are
            // always released when the transaction ends.
            releaseConnections();
        }
    }
//-------------------------------------------------------------------------------
    private void rollbackMe() throws SystemException {
        // A failure ending or rolling back any branch stops the loops and leaves status UNKNOWN.
        status = Status.STATUS_ROLLING_BACK;
        try {
            try {
                for (XAResource r : resources) {
                    r.end(xid, XAResource.TMSUCCESS);
                }
                for (XAResource r : resources) {
                    r.rollback(xid); 
                }
            } catch (XAException e) {
                status = Status.STATUS_UNKNOWN;
                SystemException se = new SystemException(e.getMessage());
                se.errorCode = e.errorCode;
                throw se;
            }
            xid = null;
            status = Status.STATUS_ROLLEDBACK;
        } finally {
            releaseConnections();
        }
    }
    
//-------------------------------------------------------------------------------
    private void releaseConnections() {
        // Closing an XATransactionConnection of an inactive transaction removes it from
        // connections, so the connections are collected first to keep the loop from modifying the
        // list it iterates. Those with count above zero stay for the manager to carry over.
        List<Connection> toClose = new ArrayList<>();
        for (XATransactionConnection tconn : connections) {
            if (tconn.count == 0) {
                toClose.add(tconn);
            }
        }
        for (Connection conn : toClose) {
            try {
                conn.close();
            } catch (SQLException e) {
                log.error("After transaction connection closing error: ", e);
            }
        }
        // Stops getConnection from handing out connections of a finished transaction.
        connectionMap.clear();
    }
}

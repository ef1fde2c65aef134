package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Presents a plain connection as an XA connection, so that XATransactionManager can enlist it. The
 * transaction branch is the local transaction of the connection: start turns auto-commit off,
 * commit and rollback end it on the connection, prepare always votes XA_OK. Each connection is its
 * own resource manager.
 */
public class XAConnectionEmulation implements XAConnection {

    private final Connection connection;

    private final XAResource resource = new LocalTransactionResource();

    public XAConnectionEmulation(Connection connection) {
        this.connection = connection;
    }

    /**
     * The emulated connection itself, not a new handle.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return connection;
    }

    /**
     * Closes the connection unless it is closed already, for example through its own handle.
     */
    @Override
    public void close() throws SQLException {
        if (!connection.isClosed()) {
            connection.close();
        }
    }

    @Override
    public XAResource getXAResource() throws SQLException {
        return resource;
    }

    /**
     * No pooled connection events are sent, so listeners are not kept.
     */
    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener) {
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
    }

    private class LocalTransactionResource implements XAResource {

        @Override
        public void start(Xid xid, int flags) throws XAException {
            try {
                if (connection.getAutoCommit()) {
                    connection.setAutoCommit(false);
                }
            } catch (SQLException e) {
                throw xaException(e);
            }
        }

        @Override
        public void end(Xid xid, int flags) throws XAException {
        }

        @Override
        public int prepare(Xid xid) throws XAException {
            return XA_OK;
        }

        @Override
        public void commit(Xid xid, boolean onePhase) throws XAException {
            try {
                connection.commit();
            } catch (SQLException e) {
                throw xaException(e);
            }
        }

        @Override
        public void rollback(Xid xid) throws XAException {
            try {
                connection.rollback();
            } catch (SQLException e) {
                throw xaException(e);
            }
        }

        @Override
        public void forget(Xid xid) throws XAException {
        }

        /**
         * A local transaction leaves nothing in doubt.
         */
        @Override
        public Xid[] recover(int flag) throws XAException {
            return new Xid[0];
        }

        @Override
        public boolean isSameRM(XAResource xares) throws XAException {
            return xares == this;
        }

        @Override
        public int getTransactionTimeout() throws XAException {
            return 0;
        }

        @Override
        public boolean setTransactionTimeout(int seconds) throws XAException {
            return false;
        }

        /**
         * The message of the SQLException is kept, since XATransaction passes only the message on.
         */
        private XAException xaException(SQLException e) {
            XAException xae = new XAException(e.getMessage());
            xae.errorCode = XAException.XAER_RMERR;
            xae.initCause(e);
            return xae;
        }
    }

}

/*
 * Serves pooled XA connections from a PoolXADataSourceImpl through XATransactionManager. Each
 * getConnection call builds a supplier that takes an XAConnection from the pool and wraps it. The
 * wrapper forwards everything to the pooled connection except getConnection, which goes through
 * wrapConnection. That adds a kill that invalidates and closes the pooled connection, and
 * savepoints issued as SQL statements.
 */
package ru.fentetec.platform.core.dao.datasource.ucp.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.Supplier;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import oracle.ucp.jdbc.PoolXADataSourceImpl;
import oracle.ucp.jdbc.ValidConnection;

import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;
import ru.fentetec.platform.core.dao.datasource.impl.xa.XATransactionManager;
import ru.fentetec.platform.core.dao.datasource.ucp.AbstractUCPDataSource;

public class UCPXADataSource extends AbstractUCPDataSource<PoolXADataSourceImpl> {

    public UCPXADataSource() {
        super(new PoolXADataSourceImpl(), PoolXADataSourceImpl.class);
    }

    @Override
    public Connection getConnection() throws SQLException {
    	 Supplier<XAConnection> xaConnectionSupplier = () -> {
			try {
	        	// The pool is asked for a connection with empty properties, so only its own
	        	// configuration applies.
	        	final XAConnection xaconn = inner.getXAConnection(new Properties());
				return new XAConnection() {
					@Override
					public void removeStatementEventListener(StatementEventListener listener) {
						xaconn.removeStatementEventListener(listener);
					}
					@Override
					public void removeConnectionEventListener(ConnectionEventListener listener) {
						xaconn.removeConnectionEventListener(listener);
					}
					@Override
					public Connection getConnection() throws SQLException {
						return wrapConnection(xaconn);
					}
					@Override
					public void close() throws SQLException {
						xaconn.close();
					}
					@Override
					public void addStatementEventListener(StatementEventListener listener) {
						xaconn.addStatementEventListener(listener);
					}
					@Override
					public void addConnectionEventListener(ConnectionEventListener listener) {
						xaconn.addConnectionEventListener(listener);
					}
					@Override
					public XAResource getXAResource() throws SQLException {
						return xaconn.getXAResource();
					}
				};
			}
			catch (SQLException ex) {
				// Rethrown unchecked because the Supplier contract allows no checked exceptions.
				throw new RuntimeException(ex);
			}
		};

        return XATransactionManager.get().getConnection(this, xaConnectionSupplier);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
    	// Only the no-argument overload is supported.
    	throw new SQLFeatureNotSupportedException();
    }

    /**
     * The returned connection is tied to xaconn, and kill acts on that pooled connection rather
     * than only on the logical handle.
     */
    private Connection wrapConnection(XAConnection xaconn) throws SQLException {
    	return new DataSourceConnection(xaconn.getConnection()) {

			@Override
			public void kill() throws SQLException {
				super.kill();
				// mark the pooled connection invalid so the pool does not reuse it
				synchronized (xaconn) {
					// The finally block still runs both closes if marking the connection invalid
					// throws.
					try {
						((ValidConnection)xaconn).setInvalid();
					} finally {
						inner.close();
						xaconn.close();
					}
				}
			}

			@Override
			public Savepoint setSavepoint(String name) throws SQLException {
				Statement stmt = null;
				try {
					stmt = this.createStatement();
					// The name is appended verbatim after SAVEPOINT, so it must be a valid SQL
					// identifier; a null name fails in concat before any SQL runs.
					stmt.execute("SAVEPOINT ".concat(name));
				} finally {
					if (stmt != null) {
						try {
							// Close failures are ignored so they cannot replace an exception from
							// execute or discard a successful result.
							stmt.close();
						}
						catch (SQLException ex) {}
					}
				}
				// The savepoint object is created only after the SQL succeeded; its id is the
				// name's hashCode, so "a" gives 97.
				return new Savepoint() {

					@Override
					public String getSavepointName() throws SQLException {
						return name;
					}

					@Override
					public int getSavepointId() throws SQLException {
						return name.hashCode();
					}
				};
			}

			@Override
			public void rollback(Savepoint savepoint) throws SQLException {
				Statement stmt = null;
				try {
					stmt = this.createStatement();
					// Only the savepoint's name is used, so any Savepoint naming an existing
					// savepoint works here.
					stmt.execute("ROLLBACK TO SAVEPOINT ".concat(savepoint.getSavepointName()));
				} finally {
					if (stmt != null) {
						try {
							stmt.close();
						}
						catch (SQLException ex) {}
					}
				}
			}
    	};
    }
}

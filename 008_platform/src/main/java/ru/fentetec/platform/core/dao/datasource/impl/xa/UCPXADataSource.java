/*
 * Serves UCP connections through a real XA driver rather than emulation. The constructor creates
 * one PoolXADataSourceImpl and stores it in pxads and in the inherited pds and ucpa, so pool
 * settings and XA fetches act on the same pool. getConnection reuses a connection registered with
 * XATransactionManager, or otherwise takes an XAConnection from the pool, wraps it, and registers
 * the wrapper. The logical connection it yields is a DataSourceConnection whose kill invalidates
 * the pooled connection, and whose savepoints are run as SQL statements.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import oracle.ucp.jdbc.PoolXADataSource;
import oracle.ucp.jdbc.PoolXADataSourceImpl;
import oracle.ucp.jdbc.ValidConnection;

import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;

/**
 * Расширение стандартного {@link ru.fentetec.platform.core.dao.datasource.impl.UCPDataSource} реализующее работу через {@code XADataSource} драйвер. 
 * Используется для работы Oracle Universal Connection Pool в XA транзакциях.
 * Для функциональности используемых XA пулов смотри {@link ProxoolDataSource}
 * @see ProxoolDataSource
 */
public class UCPXADataSource extends ru.fentetec.platform.core.dao.datasource.impl.UCPDataSource {

	/**
	 * The XA-typed reference to the same pool object held in pds and ucpa.
	 */
	protected PoolXADataSource pxads;

	public UCPXADataSource() {
		PoolXADataSourceImpl ds = new PoolXADataSourceImpl();
		this.pxads = ds;
		this.pds = ds;
		this.ucpa = ds;
	}
	
	public Connection getConnection() throws SQLException {
		Connection conn = XATransactionManager.get().getConnection(this);
		if (conn == null) {
			final XAConnection xaconn = pxads.getXAConnection(new Properties());
			try {
				// The anonymous wrapper forwards every method except getConnection, which builds a
				// new DataSourceConnection over a fresh xaconn.getConnection() on each call.
				conn = XATransactionManager.get().registerConnection(this, new XAConnection() {

					public void removeStatementEventListener(StatementEventListener listener) {
						xaconn.removeStatementEventListener(listener);
					}

					public void removeConnectionEventListener(ConnectionEventListener listener) {
						xaconn.removeConnectionEventListener(listener);
					}

					public Connection getConnection() throws SQLException {
						return wrapConnection(xaconn);
					}

					public void close() throws SQLException {
						xaconn.close();
					}

					public void addStatementEventListener(StatementEventListener listener) {
						xaconn.addStatementEventListener(listener);
					}

					public void addConnectionEventListener(ConnectionEventListener listener) {
						xaconn.addConnectionEventListener(listener);
					}

					public XAResource getXAResource() throws SQLException {
						return xaconn.getXAResource();
					}
				});
			} catch (Exception e) {
				SQLException ex = new SQLException(e);
				try {
					// Closes the pooled XA connection when registration fails, so it is not left
					// held.
					xaconn.close();
				} catch (SQLException closeEx) {
					ex.addSuppressed(closeEx);
				}
				throw ex;
			}
		}
		return conn;
	}

	public Connection getConnection(String username, String password) throws SQLException {
		// Only the pool's configured credentials are supported.
		throw new SQLFeatureNotSupportedException();
	}
	
	
	private Connection wrapConnection(final XAConnection xaconn) throws SQLException{
		return new DataSourceConnection(xaconn.getConnection()){
			public void kill() throws SQLException {
				// If the cast or setInvalid throws, the finally still closes the logical
				// connection first and then the XA connection.
				synchronized (xaconn) {
					try {
						((ValidConnection)xaconn).setInvalid();
					} finally {
						inner.close();
						xaconn.close();
					}
				}
			}
			
			// The name is concatenated unquoted, so it must be a valid SQL identifier; for
			// example, "sp1" runs "SAVEPOINT sp1". Close errors on the statement are ignored so
			// they do not hide the result.
			public Savepoint setSavepoint(final String name) throws SQLException {
				Statement stmt = null;
				try{
					stmt = createStatement();
					stmt.execute("SAVEPOINT ".concat(name));
				}finally{
					if (stmt!=null){
						try{
							stmt.close();
						}catch(SQLException e){
							//nothing
						}
					}
				}
				return new Savepoint(){
					public String getSavepointName() throws SQLException {
						return name;
					}
					public int getSavepointId() throws SQLException {
						// Derived from the name, so two savepoints with the same name report the
						// same id.
						return name.hashCode();
					}
				};
			}
			
			// Uses only the savepoint's name; a savepoint named "sp1" runs "ROLLBACK TO SAVEPOINT
			// sp1" on this connection.
			public void rollback(Savepoint savepoint) throws SQLException{
				Statement stmt = null;
				try{
					stmt = createStatement();
					stmt.execute("ROLLBACK TO SAVEPOINT ".concat(savepoint.getSavepointName()));
				}finally{
					if (stmt!=null){
						try{
							stmt.close();
						}catch(SQLException e){
							//nothing
						}
					}
				}
			}
		};
	}
}

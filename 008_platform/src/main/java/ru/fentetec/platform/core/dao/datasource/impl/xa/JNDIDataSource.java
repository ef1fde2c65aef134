/*
 * Wraps a data source taken from JNDI so that its connections join XA transactions tracked by
 * XATransactionManager. Both getConnection methods first ask the manager for a connection already
 * registered under this instance. Only when it returns null do they open a physical connection,
 * emulate an XA connection over it with XAConnectionEmulation, and register that. If registration
 * fails, the physical connection is closed and the error is rethrown as SQLException. The result
 * is wrapped in a DataSourceConnection whose kill marks a UCP connection invalid before closing
 * it, and the remaining DataSource methods forward to the wrapped source.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;
import javax.sql.XAConnection;

import oracle.ucp.jdbc.ValidConnection;

import ru.fentetec.platform.core.dao.datasource.impl.DataSourceConnection;

public class JNDIDataSource implements DataSource {

	/**
	 * Set once by the constructor; every method that is not about XA registration forwards to it.
	 */
	private DataSource dataSource = null;

	public JNDIDataSource(DataSource source) {
		dataSource = source;
	}

	/**
	 * A request for JNDIDataSource returns this wrapper itself; any other interface, Connection
	 * included, is answered by the wrapped source.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.equals(JNDIDataSource.class)) {
			return iface.cast(this);
		} else if (iface.equals(Connection.class)) {
			return dataSource.unwrap(iface);
		} else {
			return dataSource.unwrap(iface);
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.equals(JNDIDataSource.class)) {
			return true;
		} else if (iface.equals(Connection.class)) {
			return dataSource.isWrapperFor(iface);
		} else {
			return dataSource.isWrapperFor(iface);
		}
	}

	public PrintWriter getLogWriter() throws SQLException {
		return dataSource.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		dataSource.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		dataSource.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() throws SQLException {
		return dataSource.getLoginTimeout();
	}

	public Connection getConnection() throws SQLException {
		// A non-null result is reused as is, so a second call made while a connection is
		// registered opens no new physical connection.
		Connection conn = XATransactionManager.get().getConnection(this);
		if (conn == null) {
			Connection physical = dataSource.getConnection();
			XAConnection xaconn = new XAConnectionEmulation(physical);
			try {
				// The connection returned by the manager is the one handed out, not the physical
				// one; without closeOnFailure the physical connection would stay open when
				// registration throws.
				conn = XATransactionManager.get().registerConnection(this, xaconn);
			} catch (Exception e) {
				throw closeOnFailure(physical, e);
			}
		}
		return wrapConnection(conn);
	}

	public Connection getConnection(String username, String password) throws SQLException {
		// The credentials are used only when nothing is registered yet; an already registered
		// connection is returned whatever user is passed.
		Connection conn = XATransactionManager.get().getConnection(this);
		if (conn == null) {
			Connection physical = dataSource.getConnection(username, password);
			XAConnection xaconn = new XAConnectionEmulation(physical);
			try {
				conn = XATransactionManager.get().registerConnection(this, xaconn);
			} catch (Exception e) {
				throw closeOnFailure(physical, e);
			}
		}
		return wrapConnection(conn);
	}
	
	/**
	 * Returns the exception instead of throwing it, so callers can write "throw". A failure while
	 * closing is attached as suppressed, which keeps the registration error as the main cause.
	 */
	private static SQLException closeOnFailure(Connection physical, Exception cause) {
		SQLException ex = new SQLException(cause);
		try {
			physical.close();
		} catch (SQLException closeEx) {
			ex.addSuppressed(closeEx);
		}
		return ex;
	}

	private Connection wrapConnection(Connection conn) throws SQLException{
		// A new wrapper is created on every call, even when the manager returns the same
		// registered connection.
		return new DataSourceConnection(conn){
			/**
			 * Выполняет "безопасное" закрытие соединения. Если {@code JDBC} драйвер поддерживает
			 * интерфейс {@link ValidConnection}, то перед закрытием выполняет его метод
			 * {@link ValidConnection#setInvalid setInvalid}. После этого соединение закрывается
			 * методом {@code Connection.close()}.
			 * @throws SQLException при ошибке пометки или закрытия соединения
			 */
			public void kill() throws SQLException {
				// Locking on the inner connection serialises kill calls made through different
				// wrappers of one connection.
				synchronized (inner) {
					try {
						if (inner.isWrapperFor(ValidConnection.class)) {
							inner.unwrap(ValidConnection.class).setInvalid();
						}
					} finally {
						inner.close();
					}
				}
			}
		};
	}

	/********************************************************************************************************************
	 * NOT IMPLEMENTED
	 *******************************************************************************************************************/

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
}

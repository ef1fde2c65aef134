/*
 * Supplies Hibernate with JDBC connections from a per-thread holder. A caller stores a connection
 * for the current thread with setConnection, and getConnection returns it, or a new
 * HibernateConnectionWrapper when none was set. Closing always delegates to the connection itself.
 */
package ru.fentetec.platform.core.dao.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.service.jdbc.connections.spi.ConnectionProvider;

public class HibernateConnectionProvider implements ConnectionProvider {

	private static final long serialVersionUID = -7504830649949876013L;

	/**
	 * The holder is static, so all provider instances share it, and a connection set on one thread
	 * is not seen on any other.
	 */
	private static ThreadLocal<Connection> connectionHolder = new ThreadLocal<Connection>();

	public HibernateConnectionProvider() {
	}

	public static void setConnection(Connection conn) {
		connectionHolder.set(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		Connection conn = connectionHolder.get();
		// A thread that never called setConnection gets a fresh wrapper on each call, not a shared
		// one.
		if (conn == null) {
			conn = new HibernateConnectionWrapper();
		}
		return conn;
	}

	@Override
	public void closeConnection(Connection conn) throws SQLException {
		conn.close();
	}

	@Override
	public boolean supportsAggressiveRelease() {
		return true;
	}

	@Override
	public boolean isUnwrappableAs(Class unwrapType) {
		throw new HibernateException("Не реализован метод ''public boolean isUnwrappableAs(Class unwrapType)'' класса HibernateConnectionProvider");
	}

	@Override
	public <T> T unwrap(Class<T> unwrapType) {
		throw new HibernateException("Не реализован метод ''public <T> T unwrap(Class<T> unwrapType)'' класса HibernateConnectionProvider");
	}

}

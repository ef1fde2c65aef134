/*
 * Supplies JDBC connections to Hibernate from a per-thread slot: callers store a connection with
 * setConnection, and getConnection hands that same object to every request on that thread, or a
 * new HibernateConnectionWrapper when the slot is empty.
 */
package ru.fentetec.platform.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.service.jdbc.connections.spi.ConnectionProvider;

import ru.fentetec.platform.core.dao.hibernate.HibernateConnectionWrapper;

public class HibernateConnectionProvider implements ConnectionProvider {

	private static final long serialVersionUID = -7504830649949876013L;

	/**
	 * Each thread sees only its own value, so a connection set on one thread is never returned on
	 * another.
	 */
	private static ThreadLocal<Connection> connectionHolder = new ThreadLocal<>();

	public static void setConnection(Connection conn) {
		connectionHolder.set(conn);
	}

	@Override
	public Connection getConnection() throws SQLException {
		Connection conn = connectionHolder.get();
		if (conn == null) {
			// если подключение в контексте потока не задано, возвращаем новую обертку
			conn = new HibernateConnectionWrapper();
		}
		return conn;
	}

	@Override
	public void closeConnection(Connection conn) throws SQLException {
		// Closing goes to the connection itself, whether it came from the slot or was a fresh
		// wrapper.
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

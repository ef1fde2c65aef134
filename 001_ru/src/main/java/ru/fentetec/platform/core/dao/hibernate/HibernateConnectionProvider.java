package ru.fentetec.platform.core.dao.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.service.jdbc.connections.spi.ConnectionProvider;

/**
 * 
 * Поставщик подключений к БД для Hibernate. Возвращает подключение,
 * установленное для текущего потока, а если его нет - обёртку
 * {@link HibernateConnectionWrapper}.
 * 
 */
public class HibernateConnectionProvider implements ConnectionProvider {
	private static final long serialVersionUID = -7504830649949876013L;
	/**
	 * Each thread sees only the connection it set itself. The value stays until replaced, so
	 * setting null makes getConnection fall back to a fresh wrapper.
	 */
	private static ThreadLocal<Connection> connectionHolder = new ThreadLocal<Connection>();

	/**
	 * Установить подключение для текущего потока
	 */
	public static void setConnection(Connection conn) {
		connectionHolder.set(conn);
	}

	public Connection getConnection() throws SQLException {
		Connection conn = connectionHolder.get();
		if (conn == null) {
			// подключение для потока не установлено - отдаём обёртку
			conn = new HibernateConnectionWrapper();
		}
		return conn;
	}

	/**
	 * Closes whatever was handed out, including a connection a thread set through setConnection.
	 */
	public void closeConnection(Connection conn) throws SQLException {
		conn.close();
	}

	public boolean supportsAggressiveRelease() {
		// True lets Hibernate release the connection after each statement and ask again later.
		return true;
	}

	public boolean isUnwrappableAs(Class unwrapType) {
		throw new HibernateException("Не реализован метод ''" + "public boolean isUnwrappableAs(Class unwrapType)" + "'' " +
				"класса " + "HibernateConnectionProvider");
	}

	public <T> T unwrap(Class<T> unwrapType) {
		throw new HibernateException("Не реализован метод ''" + "public <T> T unwrap(Class<T> unwrapType)" + "'' " +
				"класса " + "HibernateConnectionProvider");
	}
}

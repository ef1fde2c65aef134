/*
 * Serves connections from a single DataSource; each getConnection call asks that data source for a
 * connection. The read-only flag and the release mode are plain settings, filled in through
 * setters after construction.
 */
package ru.fentetec.platform.core.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A database reached through one data source, as SimpleDatabaseFactory builds it from a
 * data-source element.
 */
public class SimpleDatabase implements Database {

	private DataSource dataSource;

	private boolean readOnly;

	/**
	 * Stays DEFAULT unless the builder sets another mode.
	 */
	private ConnectionReleaseMode connectionReleaseMode = ConnectionReleaseMode.DEFAULT;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setConnectionReleaseMode(ConnectionReleaseMode connectionReleaseMode) {
		this.connectionReleaseMode = connectionReleaseMode;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public ConnectionReleaseMode getConnectionReleaseMode() {
		return connectionReleaseMode;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// setDataSource must have been called first, because the field has no default.
		return dataSource.getConnection();
	}

}

/*
 * Holds the main and admin data sources of a PostgreSQL database. The fields are set by
 * PostgreSQLDatabaseService, and connections come from the main source.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.Database;

public class PostgreSQLDatabase implements Database {
	/**
	 * Stays null when no admin source is configured.
	 */
	public DataSource admDS;
	public DataSource ds;
	public boolean readOnly;

	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return ds.getConnection();
	}

	public DataSource getAdmDataSource() {
        return admDS;
    }
}

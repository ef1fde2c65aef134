/*
 * Holds the data sources and settings for one database. Core1DatabaseService.create fills the
 * package-private fields directly, and the getters only read them.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;

public class Core1Database implements Database {
	DataSource admDS;
	DataSource srvDS;
	DataSource secDS;
	boolean readOnly;
	/**
	 * These defaults of 1 and 0 remain when the adm element is absent or its wait attributes are
	 * missing or not numeric.
	 */
	int waitInitCount = 1;
	int waitInitTime = 0;
	ConnectionFactory cf;

	public boolean isReadOnly(){
		return readOnly;
	}

	public Connection getConnection() throws SQLException {
		// Connections come from the factory passed to create, not straight from a data source.
		return cf.getConnection(this);
	}

	public DataSource getAdmDataSource() {
		return admDS;
	}

	public DataSource getSrvDataSource() {
		return srvDS;
	}

	public DataSource getSecDataSource()
	{
		return secDS;
	}

	public int getWaitInitTime() {
		return waitInitTime;
	}

	public int getWaitInitCount() {
		return waitInitCount;
	}
}

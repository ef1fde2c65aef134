/*
 * Holds the configuration of one PostgreSQL database: an admin and a server data source, a
 * read-only flag, session-init wait settings and an optional connection factory. PgDatabaseFactory
 * fills the package-private fields.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;

public class PgDatabase implements Database {
    
    DataSource admDS;
    DataSource srvDS;
    boolean readOnly;
    /**
     * These defaults stay when the factory finds no valid wait-init attributes.
     */
    int waitInitCount = 1;
    int waitInitTime = 0;
    ConnectionFactory cf;

    @Override
    public boolean isReadOnly() {
	return readOnly;
    }

    @Override
    public Connection getConnection() throws SQLException {
	// Without a connection factory, connections come straight from the server data source.
	// Otherwise the factory is asked, and this database is passed to it.
	return cf == null? srvDS.getConnection() : cf.getConnection(this);
    }

    public DataSource getAdmDataSource() {
	return admDS;
    }

    public DataSource getSrvDataSource() {
	return srvDS;
    }

    //
    // Monitor
    //
    public int getWaitInitTime() {
        return waitInitTime;
    }

    public int getWaitInitCount() {
        return waitInitCount;
    }

}

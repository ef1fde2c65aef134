package ru.fentetec.platform.core.dao.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.Database;

/**
 * Opens the connections of a database in place of its data source. The implementation is named in
 * cda-settings.xml by connection-factory-class.
 */
public interface ConnectionFactory {

	Connection getConnection(Database db) throws SQLException;

}

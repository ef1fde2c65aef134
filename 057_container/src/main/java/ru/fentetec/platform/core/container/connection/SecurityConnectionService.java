package ru.fentetec.platform.core.container.connection;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.Database;

/**
 * Per-database source of connections to the access subsystem, obtained through Provider.
 */
public interface SecurityConnectionService {

	Connection getConnection() throws SQLException;

	/**
	 * Found with ServiceLoader; gives null for a database it does not serve.
	 */
	interface Provider {

		SecurityConnectionService get(Database db);
	}

}

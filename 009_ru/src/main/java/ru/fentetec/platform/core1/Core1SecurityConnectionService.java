/*
 * Supplies connections from a Core1Database's sec data source. The public no-argument instance
 * serves only as the provider whose get creates the working instances.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.SecurityConnectionService;
import ru.fentetec.platform.core.dao.Database;

/**
 * Реализация SecurityConnectionService для Core1Database
 */
public class Core1SecurityConnectionService implements SecurityConnectionService .Provider, SecurityConnectionService {
	private Core1Database db;

	public Core1SecurityConnectionService() {
	}

	private Core1SecurityConnectionService(Core1Database db) {
		this.db = db;
	}

	public SecurityConnectionService get(Database db) {
		if (db instanceof Core1Database) {
			Core1Database db1 = (Core1Database) db;
			if (db1.getSecDataSource() != null) {
				return new Core1SecurityConnectionService(db1);
			}
		}
		// Other database types, and a Core1Database without a sec source, both get null.
		return null;
	}

	public Connection getConnection() throws SQLException {
		// Needs an instance made by get, since the no-argument instance has no db.
		return db.getSecDataSource().getConnection();
	}
}

/*
 * One configured database: its read-only flag, connection source and connection release mode,
 * which defaults to DEFAULT.
 */
package ru.fentetec.platform.core.dao;

import java.sql.Connection;
import java.sql.SQLException;

public interface Database {

	default ConnectionReleaseMode getConnectionReleaseMode() {
		return ConnectionReleaseMode.DEFAULT;
	};
	
	boolean isReadOnly();
	Connection getConnection() throws SQLException;
	
}

package ru.fentetec.platform.core.dao.datasource;

import java.sql.Connection;

/**
 * Wraps the connections of one kind of database (found through ServiceLoader), so that they
 * answer for the platform's JDBC wrappers of that database.
 */
public interface ConnectionWrappingService {

	/**
	 * Whether wrap applies to this connection.
	 */
	boolean canWrap(Connection cn);

	Connection wrap(Connection cn);

}

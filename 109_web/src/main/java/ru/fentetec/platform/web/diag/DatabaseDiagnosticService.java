package ru.fentetec.platform.web.diag;

import java.util.Set;
import java.util.function.Predicate;

import ru.fentetec.platform.core.dao.Database;

/**
 * Database diagnostic service interface. An implementation of this interface can be created for a particular database.
 * A database can diagnosed by several service implementations.
 */
public interface DatabaseDiagnosticService extends Predicate<Database>
{
	/**
	 * Checks a database connection.
	 *
	 * @param db - a database to check connection to
	 * @return true if connection to db can be established otherwise false
	 */
	boolean ping(Database db);

	/**
	 * Returns database current time.
	 *
	 * @param db - a database
	 * @return collection of strings containing information about the time of db/server or an empty set
	 */
	Set<String> getCurrentTime(Database db);

	/**
	 * Returns database information.
	 *
	 * @param db      - a database
	 * @param withURL - an operation mode (true - return with database url, false - return without database url)
	 * @return collection of strings containing information about the a database or an empty set
	 */
	Set<String> getDBInfrmation(Database db, boolean withURL);

	/**
	 * Returns database version.
	 * @param db - a database
	 * @return a string containing a database version or an empty string.
	 */
	String getDBVersion(Database db);
}

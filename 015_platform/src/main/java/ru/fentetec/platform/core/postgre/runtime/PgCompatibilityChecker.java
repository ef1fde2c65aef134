/*
 * Tests whether a business class's current connection, a prepared statement or a result set is
 * backed by the PostgreSQL JDBC driver, using JDBC wrapper checks. Each public check puts its test
 * in a Callable and hands it to one private helper, so a failure inside the test counts as
 * incompatible instead of propagating.
 */
package ru.fentetec.platform.core.postgre.runtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.postgresql.core.BaseConnection;
import org.postgresql.jdbc.PgResultSet;
import org.postgresql.jdbc.PgStatement;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.dao.datasource.FlyingConnection;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PgCompatibilityChecker {

	private static final ILogger LOGGER = Logger.getLogger(PgCompatibilityChecker.class);

	/**
	 * The DAO is looked up before the Callable runs, so a failure in getClassDAO propagates to the
	 * caller instead of yielding false.
	 */
	public static boolean check(String classId) {
		BusinessDAO dao = DataSourceService.getClassDAO(classId);
		return check(() -> {
			Connection cn = dao.getCurrentConnection();
			// Only a connection that wraps the PostgreSQL driver connection counts as compatible.
			return cn.isWrapperFor(BaseConnection.class);
		});
	}

	public static boolean check(PreparedStatement ps) {
		return check(() -> ps.isWrapperFor(PgStatement.class));
	}

	public static boolean check(ResultSet rs) {
		return check(() -> rs.isWrapperFor(PgResultSet.class));
	}

	/**
	 * Runs the test and returns its result; any exception is logged at debug level and becomes
	 * false.
	 */
	private static boolean check(Callable<Boolean> action) {
		try {
			return action.call();
		} catch (Exception e) {
			LOGGER.debug(e);
		}
		return false;
	}

}

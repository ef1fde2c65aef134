/*
 * Finds, among the SecurityConnectionService providers registered through ServiceLoader, the one
 * that serves a given database, and wraps it so callers can open connections to that database's
 * access subsystem. The provider list is built once in the static initializer and shared by every
 * call to get. Each call asks all providers and accepts at most one non-null answer.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Connections to the access subsystem of a database (see SecurityConnectionService).
 */
public class AppSec {

	private static final ILogger LOGGER = Logger.getLogger(AppSec.class);

	/**
	 * Filled once at class load.
	 */
	private static final Collection<SecurityConnectionService.Provider> securityServiceProviders = new ArrayList<>();

	static {
		// An empty list is only logged, not fatal: get then returns null for every database.
		ServiceLoader.load(SecurityConnectionService.Provider.class).forEach(securityServiceProviders::add);
		if (securityServiceProviders.isEmpty()) {
			LOGGER.warn("Security connection service providers is empty!");
		}
	}

	private final SecurityConnectionService securityConnectionService;

	private AppSec(SecurityConnectionService svc) {
		this.securityConnectionService = svc;
	}

	/**
	 * Null when no provider serves the database; more than one is an error.
	 */
	public static AppSec get(Database db) {
		AppSec result = null;
		// The loop does not stop at the first match, so a second match is caught: if provider A
		// gives null and B gives a service, the result wraps B, but if C also gives one, get
		// throws.
		for (SecurityConnectionService.Provider p : securityServiceProviders) {
			SecurityConnectionService svc = p.get(db);
			if (svc == null) {
				continue;
			}
			if (result != null) {
				throw new IllegalStateException("More than one " + SecurityConnectionService.class.getSimpleName() + " found");
			}
			result = new AppSec(svc);
		}
		return result;
	}

	public Connection getConnection() throws SQLException {
		return securityConnectionService.getConnection();
	}
}

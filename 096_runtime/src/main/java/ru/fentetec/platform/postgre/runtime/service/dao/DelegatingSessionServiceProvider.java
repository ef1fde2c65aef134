/*
 * Finds a session service for a PostgreSQL database reached through a non-PGJDBC driver. It
 * matches the JDBC URL of the admin connection against the ids of the services that other
 * registered providers offer for any container database.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.ServiceLoader;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;

public class DelegatingSessionServiceProvider implements SessionService.Provider {

	/**
	 * Filled once at class load from ServiceLoader. It may contain this class, which the search
	 * skips.
	 */
	private static final Collection<SessionService.Provider> sessionServiceProviders = new ArrayList<>();

	static {
		ServiceLoader.load(SessionService.Provider.class).forEach(sessionServiceProviders::add);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public SessionService get(Database db) {
		if (!(db instanceof PostgreSQLDatabase)) {
			return null;
		}

		PostgreSQLDatabase postgresDb = (PostgreSQLDatabase) db;

		if (postgresDb.getAdmDataSource() == null) {
			return null;
		}

		String id;
		try (Connection cn = postgresDb.getAdmDataSource().getConnection()) {
			// PGJDBC driver
			if (cn.isWrapperFor(BaseConnection.class)) {
				return null;
			} else {
				// The URL is read while the connection is open, and the connection is closed
				// before the search below.
				id = getId(cn);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		for (SessionService.Provider provider : sessionServiceProviders) {
			if (provider instanceof DelegatingSessionServiceProvider) {
				continue;
			}
			// Asks the provider about every database and keeps a service whose id equals the URL.
			// findAny does not say which one if several match.
			SessionService ss = CDAContainer.get().getAllDatabases()
				.map(p -> {
					SessionService s = provider.get(p);
					return s == null ? null : s.getId().equals(id) ? s : null;
				}).filter(Objects::nonNull)
				.findAny().orElse(null);
			if (ss != null) {
				return ss;
			}
		}

		return null;
	}

	private static String getId(Connection conn) throws SQLException {
		return conn.getMetaData().getURL();
	}
}

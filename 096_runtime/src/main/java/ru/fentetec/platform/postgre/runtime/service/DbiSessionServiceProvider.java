/*
 * Picks a session service for a DbiDatabase that has an admin data source, based on the driver
 * behind one admin connection. A PostgreSQL driver gets PgSessionService. Otherwise the first
 * choice is a service that another provider already offers for a different database with the same
 * JDBC URL. After that come the core1 service and finally the Oracle one. The other providers are
 * collected once through ServiceLoader when the class loads.
 */
package ru.fentetec.platform.postgre.runtime.service;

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
import ru.fentetec.platform.postgre.runtime.service.oracle.CoreSessionService;
import ru.fentetec.platform.postgre.runtime.service.oracle.OraSessionService;
import ru.fentetec.platform.postgre.runtime.service.postgre.PgSessionService;

public class DbiSessionServiceProvider implements SessionService.Provider {
    /**
     * Filled once in the static initializer and not changed afterwards. It also holds this
     * provider if it is registered, which is why findSessionService skips that entry.
     */
    private static final Collection<SessionService.Provider> sessionServiceProviders = new ArrayList<>();

    static {
        ServiceLoader.load(SessionService.Provider.class).forEach(sessionServiceProviders::add);
    }

    @Override
    public SessionService get(Database db) {
        if (db instanceof DbiDatabase) {
            DbiDatabase dbiDB = (DbiDatabase) db;
            // Without an admin data source, or for any database that is not a DbiDatabase, no
            // service is offered and null is returned.
            if (dbiDB.getAdmDataSource() != null) {
                // The admin connection is used only to inspect the driver and read its URL, and it
                // is closed on return. Any failure becomes RuntimeException.
                try (Connection cn = dbiDB.getAdmDataSource().getConnection()) {
                    if (cn.isWrapperFor(BaseConnection.class)) {
                        return (SessionService) new PgSessionService(dbiDB, getId(cn));
                    }
                    SessionService sessionService = findSessionService(dbiDB, getId(cn));
                    if (sessionService != null) {
                        return sessionService;
                    }
                    if (dbiDB.hasCore1Inside()) {
                        return new CoreSessionService(dbiDB, getId(cn));
                    }
                    return (SessionService) new OraSessionService(dbiDB, getId(cn));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /**
     * Asks each other provider, in load order, for a service for every database in the container
     * except db. Returns the first service whose id equals the given URL, or null when none
     * matches.
     */
    public static SessionService findSessionService(Database db, String id) {
        for (SessionService.Provider provider : sessionServiceProviders) {
            // Skipping this provider keeps get and findSessionService from calling each other in a
            // loop.
            if(provider instanceof DbiSessionServiceProvider) {
                continue;
            }
            SessionService ss = CDAContainer.get().getAllDatabases()
                    .filter(allDb -> !allDb.equals(db))
                    .map(d -> {
                        SessionService s = provider.get(d);
                        return s == null
                                ? null
                                : s.getId().equals(id)
                                    ? s
                                    : null;
                    })
                    .filter(Objects::nonNull)
                    .findAny()
                    .orElse(null);
            if (ss != null) {
                return ss;
            }
        }
        return null;
    }

    static String getId(final Connection conn) throws SQLException {
        return conn.getMetaData().getURL();
    }
}

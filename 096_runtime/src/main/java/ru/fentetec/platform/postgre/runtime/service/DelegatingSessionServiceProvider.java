/*
 * Finds the session service that belongs to a database's admin connection by matching session ids.
 * get opens a connection from the admin data source, reads its id, and closes it. It then asks
 * each provider loaded at class initialisation for a service for every database in the container,
 * and returns one whose id equals that id, or null.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.ServiceLoader;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.datasource.FlyingConnection;

public class DelegatingSessionServiceProvider implements SessionService.Provider {

    private final static Collection<SessionService.Provider> sessionServiceProviders = new ArrayList<>();

    static {
        // Runs once when the class loads, and collects every provider the ServiceLoader finds,
        // which can include this class itself.
        ServiceLoader.load(SessionService.Provider.class).forEach(sessionServiceProviders::add);
    }

    @Override
    public SessionService get(Database db) {
        if (db instanceof DbiDatabase) {
            final DbiDatabase pgdb = (DbiDatabase) db;
            if (pgdb.getAdmDataSource() != null) {
                String id;
                try (Connection cn = pgdb.getAdmDataSource().getConnection()) {
                    if (cn.isWrapperFor(BaseConnection.class) || cn.isWrapperFor(FlyingConnection.class)) {
                        // An admin connection that wraps the PostgreSQL driver's BaseConnection or
                        // a FlyingConnection gets no delegated service.
                        return null;
                    }
                    id = DbiSessionServiceProvider.getId(cn);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                for (SessionService.Provider provider : sessionServiceProviders) {
                    // Skipping this class keeps the search from calling back into this same
                    // method.
                    if (provider instanceof DelegatingSessionServiceProvider) {
                        continue;
                    }
                    SessionService ss =
                            CDAContainer.get().getAllDatabases().map(p -> {
                                SessionService s = provider.get(p);
                                // findAny may return any matching service, not necessarily the one
                                // for the first database.
                                return s == null ? null : s.getId().equals(id) ? s : null;
                            }).filter(Objects::nonNull).findAny().orElse(null);
                    if (ss != null) {
                        return ss;
                    }
                }
            }
        }
        return null;
    }
}

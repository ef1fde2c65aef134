/*
 * Keeps computed idle timeouts in a two-level map: the outer key is the connection URL of the
 * database being served, the inner key the user name. For the CORE database type the URL comes
 * from the current user database context, otherwise from the ORM URI, so one user name can carry
 * different timeouts per database. getInterval must run before putInterval or removeInterval for a
 * URL, because only getInterval creates the inner map.
 */
package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.UserDatabaseContextService;

/**
 * Кеш для хранения интервалов таймаута неактивности пользователя.
 * <p>
 * Key : Connection URL
 * Value : HashMap<UserName, SessionTimeout >
 */
@Service
public class TimeoutIntervalStorageCacheService {

    private final OrmConfigurationProperties ormConfigurationProperties;
    private final UserDatabaseContextService userDatabaseContextService;
    private final Map<String, Map<String, Integer>> storage = new ConcurrentHashMap<>();

    private String getConnectionUrl() {
        // This is evaluated on every call, so a change in the current database context switches
        // which inner map is used.
        return ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE
                ? userDatabaseContextService.getConnectionConfigurationProperties().getUrl()
                : ormConfigurationProperties.getUri();
    }

    public Optional<Integer> getInterval(String userName) {
        String connectionUrl = getConnectionUrl();
        // putIfAbsent on a ConcurrentHashMap is atomic, so concurrent first lookups end up sharing
        // one inner map.
        storage.putIfAbsent(connectionUrl, new ConcurrentHashMap<>());
        Map<String, Integer> schemaStorage = storage.get(connectionUrl);
        if (schemaStorage.containsKey(userName)) {
            // ofNullable yields empty if the entry is removed between containsKey and get.
            return Optional.ofNullable(schemaStorage.get(userName));
        } else {
            return Optional.empty();
        }
    }

    public void putInterval(String userName, int interval) {
        storage.get(getConnectionUrl()).put(userName, interval);
    }

    public void removeInterval(String userName) {
        storage.get(getConnectionUrl()).remove(userName);
    }

    public TimeoutIntervalStorageCacheService(final OrmConfigurationProperties ormConfigurationProperties,
                                              final UserDatabaseContextService userDatabaseContextService) {
        this.ormConfigurationProperties = ormConfigurationProperties;
        this.userDatabaseContextService = userDatabaseContextService;
    }
}

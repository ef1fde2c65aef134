/*
 * Works out how long an idle session may last for a given user, in seconds, and remembers the
 * result per user in TimeoutIntervalStorageCacheService. getInterval(User) checks the cache first.
 * On a miss it tries the user's profile, then the server configuration (only for the DBI database
 * type), and finally the fixed default of 3600 seconds. Whichever value is chosen is written back
 * to the cache, so later calls for the same user skip the lookups until remove drops the entry.
 */
package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

/**
 * Определяет значение таймаута простоя сессии. Полученные значения кешируются для пользователя.
 *
 * @see TimeoutIntervalStorageCacheService
 */
@Service
public class CompositeSessionTimeoutInterval implements ISessionTimeoutIntervalProvider {

    private final static Logger log = LoggerFactory.getLogger(CompositeSessionTimeoutInterval.class);

    private final UserProfileSessionTimeoutIntervalProvider userProfileInactiveIntervalProvider;
    private final ServerConfigSessionTimeoutIntervalProvider serverConfigInactiveIntervalProvider;
    private final OrmConfigurationProperties ormConfigurationProperties;
    private final TimeoutIntervalStorageCacheService timeoutIntervalStorageCacheService;

    /**
     * Возвращает дефолтное время жизни сессии неактивного пользователя.
     */
    @Override
    public int getInterval() {
        // There is no user to look up here, so this bypasses the cache and always yields the
        // interface default of 3600 seconds.
        return getDefaultInterval();
    }

    /**
     * Возвращает время жизни сессии неактивного пользователя.
     *
     * @param user пользователь
     * @return время жизни неактивности сессии в секундах
     */
    public int getInterval(User user) {
        String userName = user.getUsername();
        // This lookup also creates the per-connection map that the putInterval calls below need,
        // so it must run before any of them.
        Optional<Integer> cachedIntervalOptional = timeoutIntervalStorageCacheService.getInterval(userName);
        if (cachedIntervalOptional.isPresent()) {
            return cachedIntervalOptional.get();
        }

        //перебор вариантов для получения таймаута неактивности сессии
        //вначале получим таймаут простоя на основе профиля пользователя
        int inactiveIntervalByUserProfile = userProfileInactiveIntervalProvider.getInterval(user);
        // A profile result of 0 means no usable IDLE_TIME was found, or it was set to 0, and the
        // chain continues; for example, IDLE_TIME 15 arrives here as 900 and is cached.
        if (inactiveIntervalByUserProfile != 0) {
            log.info("User {} profile IDLE_TIME={}", userName, inactiveIntervalByUserProfile);
            timeoutIntervalStorageCacheService.putInterval(userName, inactiveIntervalByUserProfile);
            return inactiveIntervalByUserProfile;
        }
        //установки в конфигурации
        if (ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.DBI) {
            // Reached only for the DBI database type; for any other type, including CORE, the
            // server configuration provider is not called.
            int dbiMessagePeriod = serverConfigInactiveIntervalProvider.getInterval();
            log.info("DBI session interval={}", dbiMessagePeriod);
            timeoutIntervalStorageCacheService.putInterval(userName, dbiMessagePeriod);
            return dbiMessagePeriod;
        }

        // Last resort for every other database type: 3600 seconds, also cached so the chain is not
        // repeated for this user.
        int defaultInterval = getDefaultInterval();
        log.info("Default session interval={}", defaultInterval);
        timeoutIntervalStorageCacheService.putInterval(userName, defaultInterval);
        return defaultInterval;
    }

    /**
     * Drops the cached value for the user under the current connection URL, so the next
     * getInterval(User) runs the full chain again.
     */
    public void remove(String username) {
        timeoutIntervalStorageCacheService.removeInterval(username);
    }

    public CompositeSessionTimeoutInterval(final UserProfileSessionTimeoutIntervalProvider userProfileInactiveIntervalProvider,
                                           final ServerConfigSessionTimeoutIntervalProvider serverConfigInactiveIntervalProvider,
                                           final OrmConfigurationProperties ormConfigurationProperties,
                                           final TimeoutIntervalStorageCacheService timeoutIntervalStorageCacheService) {
        this.userProfileInactiveIntervalProvider = userProfileInactiveIntervalProvider;
        this.serverConfigInactiveIntervalProvider = serverConfigInactiveIntervalProvider;
        this.ormConfigurationProperties = ormConfigurationProperties;
        this.timeoutIntervalStorageCacheService = timeoutIntervalStorageCacheService;
    }

}

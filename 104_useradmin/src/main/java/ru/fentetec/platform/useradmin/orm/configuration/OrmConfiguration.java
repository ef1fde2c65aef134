/*
 * Spring configuration that selects the backend from orm.database and builds the beans that
 * backend needs. The data and metamodel ConnectionService beans are prototypes, but every lookup
 * goes through a cache. DBI keeps one service per name in a concurrent map. CORE keeps a locked
 * list matched on url, username and schema, built from the user-context properties. One
 * SecadminFactory exists per backend: a singleton for CORE and request-scoped for DBI. Supplier
 * beans create fresh access getters on each get().
 */
package ru.fentetec.platform.useradmin.orm.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.hibernate.boot.model.naming.PhysicalNamingStrategy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.annotation.RequestScope;

import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.useradmin.authentication.OAuth2RegistrationService;
import ru.fentetec.platform.useradmin.authentication.UserTokenAssociationsKeeper;
import ru.fentetec.platform.useradmin.orm.Core1SecadminFactory;
import ru.fentetec.platform.useradmin.orm.DbiSecadminFactory;
import ru.fentetec.platform.useradmin.orm.NamingStrategy;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.repository.access.TokenProvider;
import ru.fentetec.platform.useradmin.orm.repository.access.ViewQuery;
import ru.fentetec.platform.useradmin.orm.repository.access.attribute.AccessByAttributeGetter;
import ru.fentetec.platform.useradmin.orm.repository.access.attribute.Core1AccessByAttributeGetter;
import ru.fentetec.platform.useradmin.orm.repository.access.attribute.DbiAccessByAttributeGetter;
import ru.fentetec.platform.useradmin.orm.repository.access.instance.AccessByInstanceGetter;
import ru.fentetec.platform.useradmin.orm.repository.access.instance.Core1AccessByInstanceGetter;
import ru.fentetec.platform.useradmin.orm.repository.access.instance.DbiAccessByInstanceGetter;
import ru.fentetec.platform.useradmin.orm.repository.rest.HttpEntityBuilder;
import ru.fentetec.platform.useradmin.orm.repository.rest.ViewAccess;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.service.connection.UserDatabaseContextService;
import ru.fentetec.platform.useradmin.service.oracle.Tns;
import ru.fentetec.platform.useradmin.transformer.columns.AccessRulesColumnTransformer;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

@Configuration
public class OrmConfiguration {

    @Autowired
    private OrmConfigurationProperties ormConfigProperties;
    @Autowired
    private UserDatabaseContextService userDatabaseContextService;
    @Autowired
    private UserTokenAssociationsKeeper userTokenAssociationsKeeper;
    @Autowired
    private ViewQuery viewQuery;
    @Autowired(required = false)
    private OAuth2RegistrationService clientRegistrationService;

    /**
     * Cache of CORE services. It is a plain list, so every read and add goes through
     * getOracleConnectionService under a lock on this list, and nothing in this class removes
     * entries.
     */
    private final List<ConnectionService> oracleConnectionServices = new ArrayList<>();
    /**
     * The DBI connection services, one per name, reused across prototype lookups like the CORE
     * cache, so each name keeps one session factory and one pool.
     */
    private final Map<ConnectionService.ConnectionServiceName, ConnectionService> dbiConnectionServices = new ConcurrentHashMap<>();


    @Bean
    ConnectionServiceManager getConnectionServiceManager(ApplicationContext context) {
        return new ConnectionServiceManager(context, userDatabaseContextService);
    }

    /**
     * Any database value other than CORE takes the DBI path. For CORE, the passed properties
     * contribute only their SQL logging flags, and the service always comes from the user-context
     * connection under the DATA name, even when METAMODEL was asked for. For DBI, computeIfAbsent
     * builds at most one service per name. Later calls with that name return the first service and
     * ignore the properties and naming strategy passed with them.
     */
    private ConnectionService getConnectionService(ConnectionService.ConnectionServiceName serviceName, ConnectionConfigurationProperties properties, PhysicalNamingStrategy namingStrategy) {
        if (ormConfigProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE) {
            return getOracleConnectionService(namingStrategy, getServiceWithCopiedGeneralProperties(properties).getConnectionConfigurationProperties());
        }
        return dbiConnectionServices.computeIfAbsent(serviceName, name -> new ConnectionService(name, properties, namingStrategy, ormConfigProperties.getDatabase(), ormConfigProperties.getCp()));
    }

    /**
     * Copies the format, show, highlight and statistics SQL flags from the requested section onto
     * the properties object returned by the user-context service. It leaves url, username and
     * schema alone and returns the service so the caller can read those properties.
     */
    private UserDatabaseContextService getServiceWithCopiedGeneralProperties(ConnectionConfigurationProperties properties) {
        ConnectionConfigurationProperties userContextProperties = userDatabaseContextService.getConnectionConfigurationProperties();
        userContextProperties.setFormatSql(properties.getFormatSql());
        userContextProperties.setShowSql(properties.getShowSql());
        userContextProperties.setHighlightSql(properties.getHighlightSql());
        userContextProperties.setGenerateStatistics(properties.getGenerateStatistics());
        return userDatabaseContextService;
    }

    /**
     * Lookup and insertion happen under a single lock, so two concurrent lookups with equal
     * connection details end up sharing one cached service instead of creating two.
     */
    private ConnectionService getOracleConnectionService(PhysicalNamingStrategy namingStrategy, ConnectionConfigurationProperties properties) {
        synchronized (oracleConnectionServices) {
            return findExistingOracleConnectionService(properties).orElseGet(() -> createNewOracleConnectionService(namingStrategy, properties));
        }
    }

    /**
     * Matches on url, username and schema only, so a service cached with earlier SQL flags is
     * reused even after the flags change. For example, url U, user A and schema S reuses the
     * cached entry, while switching the schema to T adds a second entry. The cached url, username
     * and schema must be non-null, or equals throws NullPointerException.
     */
    private Optional<ConnectionService> findExistingOracleConnectionService(ConnectionConfigurationProperties properties) {
        return oracleConnectionServices.stream()
            .filter(cs -> ConnectionService.ConnectionServiceName.DATA == cs.getServiceName()
                && cs.getProperties().getUrl().equals(properties.getUrl())
                && cs.getProperties().getUsername().equals(properties.getUsername())
                && cs.getProperties().getSchema().equals(properties.getSchema()))
            .findFirst();
    }

    /**
     * The caller already holds the list lock. The service is always created with the DATA name and
     * CORE type, whichever bean triggered the lookup.
     */
    private ConnectionService createNewOracleConnectionService(PhysicalNamingStrategy namingStrategy, ConnectionConfigurationProperties properties) {
        ConnectionService newOracleConnection = new ConnectionService(ConnectionService.ConnectionServiceName.DATA, properties, namingStrategy, OrmConfigurationProperties.DatabaseType.CORE, ormConfigProperties.getCp());
        oracleConnectionServices.add(newOracleConnection);
        return newOracleConnection;
    }

    /**
     * Prototype scope resolves this anew on each lookup. That yields the cached service of the name
     * for DBI and a possibly cached one for CORE.
     */
    @Bean("data")
    @Scope("prototype")
    ConnectionService getConnectionServiceData(PhysicalNamingStrategy namingStrategy) {
        // Passes the data section, but under CORE only its SQL flags are read.
        return getConnectionService(ConnectionService.ConnectionServiceName.DATA, ormConfigProperties.getData(), namingStrategy);
    }

    @Bean("metamodel")
    @Scope("prototype")
    ConnectionService getConnectionServiceMetamodel(PhysicalNamingStrategy namingStrategy) {
        // Under CORE, this returns the same DATA service as the data bean as long as the
        // user-context url, username and schema are unchanged, because the connection settings of
        // the metamodel section are not read on that path.
        return getConnectionService(ConnectionService.ConnectionServiceName.METAMODEL, ormConfigProperties.getMetamodel(), namingStrategy);
    }

    @Bean
    @Scope("singleton")
    @Core1Conditional
    @Primary
    SecadminFactory core1SecadminFactory() {
        // As a singleton, the CORE adapter and its DAOs are built once per application context.
        // The CORE supplier beans call this method directly, and the @Configuration proxy returns
        // that same singleton instead of a new factory.
        return new Core1SecadminFactory();
    }

    @Bean
    @RequestScope
    @DbiConditional
    @Primary
    SecadminFactory dbiSecadminFactory() {
        // Request scope gives each HTTP request its own factory, and therefore an adapter built
        // with the username read during that request. Resolving this bean outside a request fails,
        // because Spring has no active request scope there.
        return new DbiSecadminFactory();
    }

    @Bean
    Tns getTns(@Value("${oracle.net.tns_admin:}") String tnsPathName) {
        // The tns_admin property defaults to empty when it is unset, so the Tns bean is still
        // created without it.
        return new Tns(tnsPathName);
    }

    @Bean
    PhysicalNamingStrategy getPhysicalNamingStrategy() {
        // This strategy bean receives the backend type and is the one passed to both connection
        // service lookups.
        return new NamingStrategy(ormConfigProperties.getDatabase());
    }

    @Bean
    public RestTemplate getRestTemplate() {
        return new RestTemplate();
    }

    @Bean
    public HttpEntityBuilder getHttpEntityBuilder() {
        // clientRegistrationService is optional, so it is null here when no such bean exists, and
        // HttpEntityBuilder then receives null.
        return new HttpEntityBuilder(clientRegistrationService);
    }

    @Bean
    @Core1Conditional
    Supplier<AccessByAttributeGetter> getAccessByAttributeGetterByCore() {
        // Each get() builds a new getter with its own transformer over the secadmin of the single
        // CORE factory's adapter.
        return () -> {
            ISecurityadminAdapter adapter = core1SecadminFactory().get();
            ISecadmin secadmin = adapter.getSecadmin();
            return new Core1AccessByAttributeGetter(secadmin, new AttributeColumnTransformer());
        };
    }

    @Bean
    @DbiConditional
    Supplier<AccessByAttributeGetter> getAccessByAttributeGetterByDbi() {
        // Each get() builds a new getter with its own ViewAccess and TokenProvider. The calls to
        // getRestTemplate() and getHttpEntityBuilder() go through the configuration proxy, so
        // every getter shares the singleton RestTemplate and HttpEntityBuilder.
        return () -> new DbiAccessByAttributeGetter(
            ormConfigProperties,
            new ViewAccess(getRestTemplate(), getHttpEntityBuilder()),
            new TokenProvider(userTokenAssociationsKeeper),
            new AttributeColumnTransformer(),
            new AccessRulesColumnTransformer(),
            viewQuery
        );
    }

    @Bean
    @Core1Conditional
    Supplier<AccessByInstanceGetter> getAccessByInstanceGetterByCore() {
        // Same pattern as the CORE attribute supplier: one shared factory adapter and new
        // transformers on each get(), plus an AccessRulesColumnTransformer.
        return () -> {
            ISecurityadminAdapter adapter = core1SecadminFactory().get();
            ISecadmin secadmin = adapter.getSecadmin();
            return new Core1AccessByInstanceGetter(
                secadmin,
                new AttributeColumnTransformer(),
                new AccessRulesColumnTransformer());
        };
    }

    @Bean
    @DbiConditional
    Supplier<AccessByInstanceGetter> getAccessByInstanceGetterByDbi() {
        // Same pattern as the DBI attribute supplier: new view access and token provider objects
        // on each get(), over the shared RestTemplate and HttpEntityBuilder singletons.
        return () -> new DbiAccessByInstanceGetter(
            ormConfigProperties,
            new ViewAccess(getRestTemplate(), getHttpEntityBuilder()),
            new TokenProvider(userTokenAssociationsKeeper),
            new AttributeColumnTransformer(),
            new AccessRulesColumnTransformer(),
            viewQuery
        );
    }
}

/*
 * Builds and holds one lazily created Hibernate SessionFactory and one shared EntityManager, for
 * either the data or the metamodel connection. The first getSessionFactory call assembles
 * Properties from the connection settings, an optional external datasource and HikariCP pool
 * settings. It then registers entity classes chosen by database type and service name.
 * getEntityManager creates its manager from that factory. Both objects live in fields guarded by
 * one lock. close discards them, so the next getter call rebuilds them from the current, possibly
 * changed, connection properties.
 */
package ru.fentetec.platform.useradmin.service.connection;

import com.google.common.base.Strings;

import java.util.Properties;

import javax.persistence.EntityManager;

import org.hibernate.SessionFactory;
import org.hibernate.boot.model.naming.PhysicalNamingStrategy;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionPoolConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.model.AuditEntity;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ClassRelationsEntity;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.EntityEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsListEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRulesEntity;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;
import ru.fentetec.platform.useradmin.orm.model.SettingsEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;

public class ConnectionService {

    public static final String DATA = "data";
    public static final String METAMODEL = "metamodel";

    private final ConnectionServiceName serviceName;
    private final ConnectionConfigurationProperties properties;
    private final PhysicalNamingStrategy namingStrategy;
    private final OrmConfigurationProperties.DatabaseType databaseType;
    private final ConnectionPoolConfigurationProperties cp;

    /**
     * Created on first use and reset to null by close; read and written only while holding lock.
     */
    private SessionFactory sessionFactory;
    private EntityManager entityManager;
    /**
     * Guards sessionFactory and entityManager; getEntityManager calls getSessionFactory while
     * already holding it, which works because Java monitors are reentrant.
     */
    private final Object lock = new Object();

    public SessionFactory getSessionFactory() {
        synchronized (lock) {
            if (sessionFactory == null) {
                // Properties are built here rather than in the constructor, so edits to the
                // connection properties made before the first call, or after close, are picked up.
                Properties props = createProperties();
                sessionFactory = createSessionFactory(props);
            }
            return sessionFactory;
        }
    }

    public EntityManager getEntityManager() {
        synchronized (lock) {
            if (entityManager == null) {
                // One EntityManager is created and then returned to every caller until close is
                // called.
                entityManager = getSessionFactory().createEntityManager();
            }
            return entityManager;
        }
    }

    /**
     * Closes the manager before the factory that created it. The isOpen checks skip objects
     * already closed, and nulling both fields lets the getters rebuild them.
     */
    public void close() {
        synchronized (lock) {
            if (entityManager != null) {
                if (entityManager.isOpen()) {
                    entityManager.close();
                }
                entityManager = null;
            }
            if (sessionFactory != null) {
                if (sessionFactory.isOpen()) {
                    sessionFactory.close();
                }
                sessionFactory = null;
            }
        }
    }

    private SessionFactory createSessionFactory(Properties properties) {
        Configuration cfg = new Configuration();
        cfg.setPhysicalNamingStrategy(namingStrategy);
        cfg.addProperties(properties);
        // CORE maps both data and metamodel entities, and DBI maps both only for the DATA service.
        // Any other combination, such as DBI with METAMODEL, maps only the metamodel entities.
        if (databaseType == OrmConfigurationProperties.DatabaseType.CORE
                || (databaseType == OrmConfigurationProperties.DatabaseType.DBI && serviceName == ConnectionServiceName.DATA)) {
            mappedData(cfg);
            mappedMetamodel(cfg);
        } else {
            mappedMetamodel(cfg);
        }

        // The registry is built from cfg's merged properties, so the connection, dialect and pool
        // settings added above reach the services that open connections.
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder().applySettings(cfg.getProperties());
        return cfg.buildSessionFactory(builder.build());
    }

    private void mappedData(Configuration cfg) {
        cfg.addAnnotatedClass(SubjectEntity.class);
        cfg.addAnnotatedClass(SubjEqualEntity.class);
        cfg.addAnnotatedClass(ClassRightsEntity.class);
        cfg.addAnnotatedClass(CriteriaRightsEntity.class);
        cfg.addAnnotatedClass(MethodRightsEntity.class);
        cfg.addAnnotatedClass(TransitionRightsEntity.class);
        cfg.addAnnotatedClass(ObjectRightsEntity.class);
        cfg.addAnnotatedClass(ObjectRightsExEntity.class);
        cfg.addAnnotatedClass(ObjectRightsListEntity.class);
        cfg.addAnnotatedClass(ObjectRulesEntity.class);
        cfg.addAnnotatedClass(ProfileEntity.class);
        cfg.addAnnotatedClass(AuditEntity.class);
        cfg.addAnnotatedClass(SettingsEntity.class);
    }

    private void mappedMetamodel(Configuration cfg) {
        cfg.addAnnotatedClass(ClassEntity.class);
        cfg.addAnnotatedClass(CriteriaEntity.class);
        cfg.addAnnotatedClass(MethodEntity.class);
        cfg.addAnnotatedClass(TransitionEntity.class);
        cfg.addAnnotatedClass(EntityEntity.class);
        cfg.addAnnotatedClass(ClassRelationsEntity.class);
    }

    /**
     * Order matters: createConnectionPoolProperties reads hibernate.default_schema, which only
     * createGeneralConnectionProperties sets. If the calls were swapped, the test query would be
     * built from a null schema.
     */
    protected Properties createProperties() {
        Properties props = new Properties();
        createGeneralConnectionProperties(props);
        createExternalConnectionProperties(props);
        createConnectionPoolProperties(props);
        return props;
    }

    private void createGeneralConnectionProperties(Properties props) {
        // With an external pool, the DATA service gets no URL, credentials, dialect or schema
        // here; its connection comes from the datasource set in
        // createExternalConnectionProperties.
        if (cp.isExternal() && serviceName == ConnectionServiceName.DATA) {
            return;
        }
        setProperty(props, "hibernate.connection.username", properties.getUsername());
        setProperty(props, "hibernate.connection.password", properties.getPassword());
        setProperty(props, "hibernate.connection.url", properties.getUrl());
        setProperty(props, "hibernate.connection.driver_class", properties.getDriver());
        setProperty(props, "hibernate.dialect", properties.getDialect());
        setProperty(props, "hibernate.default_schema", properties.getSchema());
        setProperty(props, "hibernate.show_sql", properties.getShowSql());
        setProperty(props, "hibernate.format_sql", properties.getFormatSql());
        setProperty(props, "hibernate.highlight_sql", properties.getHighlightSql());
        setProperty(props, "hibernate.generate_statistics", properties.getGenerateStatistics());
    }

    private void createConnectionPoolProperties(Properties props) {
        // With an external pool, no HikariCP provider, pool sizes or test query are set for either
        // service.
        if (cp.isExternal()) {
            return;
        }
        setProperty(props, "hibernate.connection.provider_class", "org.hibernate.hikaricp.internal.HikariCPConnectionProvider");
        setProperty(props, "hibernate.hikari.minimumIdle", Integer.toString(cp.getMinimumIdle()));
        setProperty(props, "hibernate.hikari.maximumPoolSize", Integer.toString(cp.getMaximumPoolSize()));
        setProperty(props, "hibernate.hikari.connectionTimeout", Integer.toString(cp.getConnectionTimeout()));
        setProperty(props, "hibernate.hikari.idleTimeout", Integer.toString(cp.getIdleTimeout()));
        // тестовый запрос
        if (databaseType == OrmConfigurationProperties.DatabaseType.CORE) {
            // The schema here was set by createGeneralConnectionProperties; for example, schema X
            // gives the query "alter session set current_schema = X".
            String owner = props.getProperty("hibernate.default_schema");
            setProperty(props, "hibernate.hikari.connectionTestQuery", "alter session set current_schema = " + owner);
        }
    }

    private void createExternalConnectionProperties(Properties props) {
        // With an external pool, every service other than METAMODEL receives the datasource, so
        // the metamodel connection keeps its URL-based settings.
        if (cp.isExternal() && serviceName != ConnectionServiceName.METAMODEL) {
            setProperty(props, "hibernate.connection.datasource", cp.getDatasource());
        }
    }

    private static void setProperty(Properties props, String key, String value) {
        // Null values become empty strings because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        props.setProperty(key, Strings.nullToEmpty(value));
    }

    /**
     * The properties object is kept by reference and returned by getProperties, so
     * ConnectionServiceInitializer can edit it in place before a rebuild.
     */
    public ConnectionService(
            final ConnectionServiceName serviceName,
            final ConnectionConfigurationProperties properties,
            final PhysicalNamingStrategy namingStrategy,
            final OrmConfigurationProperties.DatabaseType databaseType,
            final ConnectionPoolConfigurationProperties cp)
    {
        this.serviceName = serviceName;
        this.properties = properties;
        this.namingStrategy = namingStrategy;
        this.databaseType = databaseType;
        this.cp = cp;
    }

    public ConnectionServiceName getServiceName() {
        return serviceName;
    }

    public ConnectionConfigurationProperties getProperties() {
        return properties;
    }

    public OrmConfigurationProperties.DatabaseType getDatabaseType() {
        return databaseType;
    }

    /**
     * Selects which connection this service serves, and so drives the mapping and property choices
     * above.
     */
    public enum ConnectionServiceName {
        DATA(ConnectionService.DATA), METAMODEL(ConnectionService.METAMODEL);

        private final String name;

        ConnectionServiceName(String name) {
            this.name = name;
        }

        public String getConnectionServiceName() {
            return name;
        }
    }
}

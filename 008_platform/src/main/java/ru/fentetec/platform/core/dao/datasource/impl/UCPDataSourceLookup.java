/*
 * Builds Oracle UCP connection pools once from the platform properties and hands them out by
 * alias. configurePool groups every property whose key starts with "ucp" by the text before the
 * first dot. It turns each group into a UCPDataSource and starts it through the UCP pool manager.
 * It records each started pool in the shared static map, then tries to register it in JMX and bind
 * it in JNDI. getDataSource and JNDI lookups through getObjectInstance read that map, and
 * onContainerShutdown stops and destroys every pool in it before stopping UCP's task and timer
 * managers.
 */
package ru.fentetec.platform.core.dao.datasource.impl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.JDBCUniversalConnectionPoolMBeanImpl;
import oracle.ucp.admin.UniversalConnectionPoolManager;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.admin.UniversalConnectionPoolManagerMBean;
import oracle.ucp.admin.UniversalConnectionPoolManagerMBeanImpl;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.util.TaskManager;
import oracle.ucp.util.UCPTaskManagerImpl;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;

public class UCPDataSourceLookup implements DataSourceLookup, ObjectFactory, ContainerShutdownEventListener {
    private static final Logger LOGGER = Logger.getLogger(UCPDataSourceLookup.class);

    /**
     * Shared by all instances; null means the pools have not been built yet, and once set it is
     * never reset, so configuration runs at most once per class loader.
     */
    private static Map<String, DataSource> dsMap = null;
    private static InitialContext context = null;

    @Override
    public DataSource getDataSource(String dataSourceName) throws ObjectNotFoundException {
        // configurePool runs under the class lock, so only one caller builds the pools and the
        // others wait until the map is complete.
        configurePool();
        // An alias is missing both when no group declared it and when its pool failed during
        // configuration, since failed pools are never put in the map.
        if (!dsMap.containsKey(dataSourceName)) {
            throw new ObjectNotFoundException("Data source '" + dataSourceName + "' not found");
        }
        return dsMap.get(dataSourceName);
    }

    private static synchronized void configurePool() {
        if (dsMap != null) {
            return;
        }

        Properties props = DataSourceUtil.getProperties();
        // The map is assigned before any pool is built, so if a property check below throws, later
        // calls still see it non-null and return early with whatever pools were added.
        dsMap = new DataSourceMap();

        // Each class is only loaded here, which runs a JDBC driver's static registration; a
        // missing class logs a warning and configuration continues.
        loadDriver("oracle.jdbcftc.CoreConnectionDriver");
        loadDriver("oracle.jdbc.OracleDriver");

        Map<String, Properties> poolTmpProps = new HashMap<>();
        Iterator<?> allPropertyKeysIterator = props.keySet().iterator();

        while (allPropertyKeysIterator.hasNext()) {
            String key = (String) allPropertyKeysIterator.next();
            String value = props.getProperty(key);

            // The key is split at its first dot: "ucp1.driver-url" gives tag "ucp1" and name
            // "driver-url", and "ucp1.a.b" gives name "a.b". A key such as "ucpx" with no dot
            // aborts the whole configuration.
            if (key.startsWith("ucp")) {
                int dotIndex = key.indexOf(".");

                if (dotIndex == -1) {
                    throw new RuntimeException("Property " + key + " must be of the format ucp*.*");
                }

                String tag = key.substring(0, dotIndex);
                String name = key.substring(dotIndex + 1);

                Properties poolProperties = poolTmpProps.get(tag);

                if (poolProperties == null) {
                    poolProperties = new Properties();
                    poolTmpProps.put(tag, poolProperties);
                }

                poolProperties.put(name, value);
            }
        }

        Iterator<String> tags = poolTmpProps.keySet().iterator();

        while (tags.hasNext()) {
            String tag = tags.next();
            Properties poolProperties = poolTmpProps.get(tag);
            // Without an alias the pool name and map key are the empty string, so two groups
            // without one share that key.
            String alias = poolProperties.getProperty("alias") == null ? "" : poolProperties.getProperty("alias");
            String driverUrl = poolProperties.getProperty("driver-url");

            if (driverUrl == null) {
                throw new RuntimeException("You must define the " + tag + ".driver-url property.");
            }

            String factoryClassName = poolProperties.getProperty("factory-class");

            if (factoryClassName == null) {
                throw new RuntimeException("You must define the " + tag + ".factory-class property.");
            }

            // Each of these is -1 when absent or not an integer, and -1 means the matching UCP
            // setter below is skipped so the pool keeps its default.
            int initConnCount = getIntProperty(poolProperties, "initial-connection-count");
            int minConnCount = getIntProperty(poolProperties, "minimum-connection-count");
            int maxConnCount = getIntProperty(poolProperties, "maximum-connection-count");
            int inactiveTimeout = getIntProperty(poolProperties, "inactive-connection-timeout");
            int timeToLiveTimeout = getIntProperty(poolProperties, "time-to-live-connection-timeout");
            int abandonedTimeout = getIntProperty(poolProperties, "abandoned-connection-timeout");
            int connWaitTimeout = getIntProperty(poolProperties, "connection-wait-timeout");
            int timeoutCheckInterval = getIntProperty(poolProperties, "timeout-check-interval");
            boolean validateOnBorrow = getBooleanProperty(poolProperties, "validate-connection-on-borrow");
            // Defaults to true only when the key is absent; a present value other than "true" (any
            // case) gives false.
            boolean invalidateInTTL = poolProperties.containsKey("invalidate-connection-in-ttl-callback") ?
                    getBooleanProperty(poolProperties, "invalidate-connection-in-ttl-callback") : true;

            String user = poolProperties.getProperty("user");
            String pass = poolProperties.getProperty("password");
            String className = poolProperties.getProperty("data-source-class-name");
            String sqlForValidateConnection = poolProperties.getProperty("validate-connection-sql", "");

            try {
                UCPDataSource ucpds = createDataSource(className);

                // Listeners run before the settings below, so any pool setting they change that is
                // also set here is overwritten.
                for (Listener listener : ServiceLoader.load(Listener.class)) {
                    listener.configureDataSource(ucpds, poolProperties);
                }
                PoolDataSource pds = ucpds.getPoolDataSource();
                pds.setConnectionFactoryClassName(factoryClassName);
                pds.setConnectionPoolName(alias);
                if (initConnCount >= 0) {
                    pds.setInitialPoolSize(initConnCount);
                }
                if (minConnCount >= 0) {
                    pds.setMinPoolSize(minConnCount);
                }
                if (maxConnCount >= 0) {
                    pds.setMaxPoolSize(maxConnCount);
                }
                if (inactiveTimeout >= 0) {
                    pds.setInactiveConnectionTimeout(inactiveTimeout);
                }
                if (timeToLiveTimeout >= 0) {
                    pds.setTimeToLiveConnectionTimeout(timeToLiveTimeout);
                }
                if (abandonedTimeout >= 0) {
                    pds.setAbandonedConnectionTimeout(abandonedTimeout);
                }
                // Unlike the other values, an absent or invalid wait timeout is not left at the
                // default but forced to 0.
                if (connWaitTimeout >= 0) {
                    pds.setConnectionWaitTimeout(connWaitTimeout);
                } else {
                    pds.setConnectionWaitTimeout(0);
                }
                if (timeoutCheckInterval >= 0) {
                    pds.setTimeoutCheckInterval(timeoutCheckInterval);
                }
                pds.setValidateConnectionOnBorrow(validateOnBorrow);
                pds.setUser(user);
                pds.setPassword(pass);
                pds.setURL(driverUrl);
                if (!sqlForValidateConnection.isEmpty()) {
                    pds.setSQLForValidateConnection(sqlForValidateConnection);
                }
                ucpds.setInvalidateInTTL(invalidateInTTL);

                UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
                // The pool is created and then started by name; if the start fails it is destroyed
                // so the name is not left registered, and the exception goes to the outer catch.
                pMgr.createConnectionPool(ucpds);
                try {
                    pMgr.startConnectionPool(alias);
                } catch (Exception e) {
                    pMgr.destroyConnectionPool(alias);
                    throw e;
                }
                // The entry is added only after a successful start; JMX and JNDI failures after
                // this point are only logged and do not remove it.
                dsMap.put(alias, ucpds);

                try {
                    UniversalConnectionPoolManagerMBean pMgrMBean = UniversalConnectionPoolManagerMBeanImpl.getUniversalConnectionPoolManagerMBean();
                    pMgrMBean.registerUniversalConnectionPoolMBean(new JDBCUniversalConnectionPoolMBeanImpl(pMgr.getConnectionPool(alias)));
                } catch (Exception e) {
                    LOGGER.warn("Error while register pool in JMX", e);
                }

                try {
                    // One InitialContext is created lazily and reused for every later pool; rebind
                    // replaces any object already bound under the alias.
                    if (context == null) {
                        context = new InitialContext();
                    }
                    context.rebind(alias, ucpds);
                } catch (Exception e) {
                    LOGGER.debug("Error while initializing JNDI connection pool: " + e.getMessage());
                }
            } catch (Exception e) {
                // A failure in one group is logged and the loop moves on to the next tag, so the
                // other pools are still built.
                LOGGER.error("Error while configurating pool alias='" + alias + "': ", e);
            }
        }
    }

    private static void loadDriver(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            LOGGER.warn("Class not found: " + className);
        }
    }

    /**
     * A null class name falls back to the xa UCPDataSource. The named class needs an accessible
     * no-argument constructor, and a class that is not a UCPDataSource fails at the cast, which
     * the caller's catch logs.
     */
    private static UCPDataSource createDataSource(String className)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {

        if (className == null) {
            className = ru.fentetec.platform.core.dao.datasource.impl.xa.UCPDataSource.class.getName();
        }
        UCPDataSource ucpds = (UCPDataSource) Class.forName(className).newInstance();

        return ucpds;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so an absent key also yields
     * -1.
     */
    private static int getIntProperty(Properties properties, String key) {
        try {
            return Integer.parseInt(properties.getProperty(key));
        } catch (NumberFormatException ignore) {
            return -1;
        }
    }

    /**
     * Only "true" in any case gives true; an absent key or any other text gives false.
     */
    private static boolean getBooleanProperty(Properties properties, String key) {
        return "true".equalsIgnoreCase(properties.getProperty(key));
    }

    /**
     * Looks the pool up by the reference's "alias" address. It does not build the pools, so it
     * returns null until getDataSource has run configuration.
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
        Reference ref = (Reference) obj;

        Map<String, DataSource> map = dsMap;
        return map == null ? null : map.get(ref.get("alias").getContent());
    }

    /**
     * The UCP thread pool is fetched before the task manager is stopped, so that after stopping it
     * can still wait on that pool. The method stops and destroys each configured pool, then stops
     * the task and timer managers, then waits up to 30 seconds for the threads. A pool exception
     * skips the remaining steps and is logged.
     */
    @Override
    public void onContainerShutdown(ContainerShutdownEvent event) {
        try {
            UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
            TaskManager taskManager = UniversalConnectionPoolManagerImpl.getTaskManager();
            ExecutorService ucpThreadPool = null;
            if (taskManager instanceof UCPTaskManagerImpl) {
                ucpThreadPool = ((UCPTaskManagerImpl)taskManager).getUCPThreadPool();
            }
            if (dsMap != null) {
                for (String alias : dsMap.keySet()) {
                    pMgr.stopConnectionPool(alias);
                    pMgr.destroyConnectionPool(alias);
                }
            }
            UniversalConnectionPoolManagerImpl.getTaskManager().stop();
            UniversalConnectionPoolManagerImpl.getTimerManager().stop();
            if (ucpThreadPool != null) {
                try {
                    ucpThreadPool.awaitTermination(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (UniversalConnectionPoolException e) {
            LOGGER.error("Unable to stop and destroy pool on ContainerShutdownEvent", e);
        }
    }

    /**
     * Implementations are found through ServiceLoader for each pool. They get the new data source
     * and that pool's properties with the tag prefix removed, and a thrown SQLException makes
     * configuration skip that pool.
     */
    public interface Listener {
        void configureDataSource(UCPDataSource dataSource, Properties properties) throws SQLException;
    }
}

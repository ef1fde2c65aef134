/*
 * Builds a shared alias-to-DataSource map of connection pools from prefixed configuration
 * properties on first lookup, then serves lookups from it directly and as a JNDI object factory.
 * The first getDataSource call runs configurePools under a class lock. configurePools groups the
 * properties by pool tag, lets service-loaded listeners adjust the groups, asks the subclass to
 * create each pool and binds each alias in JNDI. The map, the listener list and the JNDI context
 * are static, so every subclass instance shares them. Subclasses supply the prefix and the pool
 * creation, and can apply the common settings with configurePool.
 */
package ru.fentetec.platform.core.dao.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.datasource.impl.DataSourceMap;
import ru.fentetec.platform.core.dao.datasource.impl.DataSourceUtil;
import ru.fentetec.platform.core.dao.datasource.impl.ObjectNotFoundException;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class AbstractDataSourceLookup<T extends PoolDataSourceFacade> implements DataSourceLookup, ObjectFactory, ContainerShutdownEventListener {
    private static final ILogger LOGGER = Logger.getLogger(AbstractDataSourceLookup.class);

    /**
     * The static initializer fills this from every DataSourceLookupListener provider it finds.
     * Finding none leaves it empty, while any failure during loading becomes a
     * ServiceConfigurationError.
     */
    protected static Collection<DataSourceLookupListener> listeners = new ArrayList<>();
    /**
     * Null until the first getDataSource call. It is volatile so the double-checked lock below
     * publishes the fully built map to other threads.
     */
    protected static volatile Map<String, DataSource> dsMap;
    protected static InitialContext context;

    static {
        try {
            ServiceLoader.load(DataSourceLookupListener.class)
                    .forEach(listeners::add);
        } catch (final Throwable e) {
            throw new ServiceConfigurationError("No one " + DataSourceLookupListener.class.getCanonicalName() + " found");
        }
    }

    static {
        dsMap = null;
        context = null;
    }

    @Override
    public DataSource getDataSource(final String alias) throws ObjectNotFoundException {
        // Only the first caller builds the pools; later callers skip the lock. If configurePools
        // throws, dsMap stays null and the next call tries again.
        if (dsMap == null) {
            synchronized(AbstractDataSourceLookup.class) {
                if (dsMap == null) {
                    configurePools();
                }
            }
        }
        // An alias whose pool failed to be created is absent, so looking it up fails here instead
        // of returning null.
        if (!dsMap.containsKey(alias)) {
            throw new ObjectNotFoundException("Data source '"+alias+"' not found");
        }
        return dsMap.get(alias);
    }

    private void configurePools() {
        Properties props = DataSourceUtil.getProperties();

        // Pools go into a local map that replaces dsMap only at the end, so readers never see a
        // partly built set.
        Map<String, DataSource> newMap = new DataSourceMap();

        //first register Oracle drivers
        loadDriver("oracle.jdbcftc.CoreConnectionDriver");
        loadDriver("oracle.jdbc.OracleDriver");

        Map<String, Properties> poolPropertiesMap = new HashMap<>();

        String key;
        Iterator<?> allPropertyKeysIterator = props.keySet().iterator();
        while (allPropertyKeysIterator.hasNext()) {
            key = (String) allPropertyKeysIterator.next();
            String value = props.getProperty(key);
            int separator;
            // The tag is everything before the first dot, prefix included, and the rest is the
            // property name. With prefix "db:", the key "db:db1.user" gives tag "db:db1" and name
            // "user". Keys without the prefix or without a dot after position 0 are logged and
            // ignored.
            if (key.startsWith(getPropertiesPrefix()) && (separator = key.indexOf(".")) > 0) {
                String tag = key.substring(0, separator);
                String name = key.substring(separator+1);
                Properties poolProperties = poolPropertiesMap.get(tag);
                if (poolProperties == null) {
                    poolProperties = new Properties();
                    poolPropertiesMap.put(tag, poolProperties);
                }
                if (LOGGER.isTraceEnabled() && !"user".equalsIgnoreCase(name) && !"password".equalsIgnoreCase(name)) {
                    LOGGER.trace(key+" = "+value);
                }
                poolProperties.put(name, value);
            } else {
                LOGGER.error(String.format("Connection pool property '%s' ignored: property should be of the format '%s*.*'", key, getPropertiesPrefix()));
            }
        }

        // Listeners run after grouping and before any pool exists, so changes they make to the map
        // decide which pools get created.
        listeners.forEach(l -> l.afterCollectPoolProperties(getPropertiesPrefix(), poolPropertiesMap));

        Iterator<String> tags = poolPropertiesMap.keySet().iterator();
        while (tags.hasNext()) {
            String tag = tags.next();
            try {
                T poolDataSource = createPool(tag, poolPropertiesMap.get(tag));

                newMap.put(poolDataSource.getAlias(), poolDataSource);

                // A JNDI failure is only logged at debug level, and the pool stays in the map. One
                // InitialContext is created and reused for later bindings, and rebind replaces
                // whatever is bound under the alias.
                try {
                    if(context==null ) context = new InitialContext();
                    context.rebind( poolDataSource.getAlias(), poolDataSource );
                } catch (Exception e) {
                    LOGGER.debug("Error while initializing JNDI connection pool: " + e.getMessage());
                }
            } catch (Exception e) {
                LOGGER.error("Error while configurating pool '"+tag+"': ", e);
            }
        }

        dsMap = newMap;
    }

    protected abstract String getPropertiesPrefix();

    protected abstract T createPool(String tag, Properties poolProperties) throws Exception;

    /**
     * Every setting except alias has no default, so a missing key stops with a RuntimeException
     * naming it. A non-numeric count or timeout fails in Integer.parseInt, and a missing alias
     * becomes the empty string.
     */
    protected void configurePool(T pool, Properties poolProperties) {
        setRequiredProperty(poolProperties, "alias", "", pool::setAlias                               , String::toString);
        setRequiredProperty(poolProperties, "factory-class", null, pool::setConnectionFactoryClassName, String::toString);
        setRequiredProperty(poolProperties, "driver-url", null, pool::setURL                          , String::toString);
        setRequiredProperty(poolProperties, "user"    , null, pool::setUser                              , String::toString);
        setRequiredProperty(poolProperties, "password", null, pool::setPassword                          , String::toString);
        setRequiredProperty(poolProperties, "initial-connection-count", null, pool::setInitialPoolSize, Integer::parseInt);
        setRequiredProperty(poolProperties, "minimum-connection-count", null, pool::setMinPoolSize    , Integer::parseInt);
        setRequiredProperty(poolProperties, "maximum-connection-count", null, pool::setMaxPoolSize    , Integer::parseInt);
        setRequiredProperty(poolProperties, "inactive-connection-timeout", null, pool::setInactiveConnectionTimeout, Integer::parseInt);
        setRequiredProperty(poolProperties, "timeout-check-interval", null, pool::setTimeoutCheckInterval, Integer::parseInt);
    }

    /**
     * Loading the class by name lets a JDBC driver register itself. A missing class only logs a
     * warning, so configuration continues.
     */
    private static void loadDriver(final String className) {
        try {
            Class.forName(className);
        } catch (final ClassNotFoundException e) {
            LOGGER.warn("Class not found: " + className);
        }
    }

    protected static <T> void setRequiredProperty(Properties poolProperties, String propertyName, T defaultValue, Consumer<T> methodSetter, Function<String, T> mapper) {
        setProperty(poolProperties, propertyName, defaultValue, methodSetter, mapper,
            () -> { throw new RuntimeException("'"+propertyName+"' property must be defined"); }
        );
    }

    protected static <T> void setProperty(Properties poolProperties, String propertyName, T defaultValue, Consumer<T> methodSetter, Function<String, T> mapper) {
        setProperty(poolProperties, propertyName, defaultValue, methodSetter, mapper, null);
    }

    /**
     * The configured value, converted by mapper, wins over defaultValue, which wins over
     * noPropertyHandler. With none of them the setter is not called; exceptions from mapper or
     * setter reach the caller.
     */
    protected static <T> void setProperty(Properties poolProperties, String propertyName, T defaultValue, Consumer<T> methodSetter, Function<String, T> mapper, Runnable noPropertyHandler) {
        String property = poolProperties.getProperty(propertyName);
        if (property != null) {
            methodSetter.accept(mapper.apply(property));
        } else if (defaultValue != null) {
            methodSetter.accept(defaultValue);
        } else if (noPropertyHandler != null) {
            noPropertyHandler.run();
        }
    }

    /**
     * Resolves a JNDI Reference by its "alias" address. It never builds the pools: it returns null
     * before the first getDataSource call and for an unknown alias.
     */
    @Override
    public Object getObjectInstance(final Object obj, final Name name, final Context nameCtx,
                                    final Hashtable<?, ?> environment) throws Exception {
        final Reference ref = (Reference) obj;
        Map<String, DataSource> map = dsMap;
        return map == null ? null : map.get(ref.get("alias").getContent());
    }
    
}

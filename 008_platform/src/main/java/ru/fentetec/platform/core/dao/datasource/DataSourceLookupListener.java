package ru.fentetec.platform.core.dao.datasource;

import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Extension point discovered through ServiceLoader by AbstractDataSourceLookup. Both methods
 * default to doing nothing.
 */
public interface DataSourceLookupListener {

    /**
     * Configures a pool data source with the given properties.
     * @param poolDataSource pool to configure
     * @param poolProperties properties to configure pool
     */
    default void configureDataSource(DataSource poolDataSource, Properties poolProperties) {}

    /**
     * Method will called after collect each property with prefix &lt;poolPropertiesPrefix&gt;TagId.property
     * into maps poolPropertiesMap key is pool TagId, value is properties of pool.
     *
     * @param poolPropertiesPrefix pool properties prefix (e.g. db:db1.user)
     * @param poolPropertiesMap map of properties with tag poolTag as key
     */
    default void afterCollectPoolProperties(String poolPropertiesPrefix, Map<String, Properties> poolPropertiesMap) {}

}

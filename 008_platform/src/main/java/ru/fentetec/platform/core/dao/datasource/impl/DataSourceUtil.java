package ru.fentetec.platform.core.dao.datasource.impl;

import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;

/**
 * Access to the connection pool settings shared by the data source lookups.
 */
public class DataSourceUtil {

    /**
     * XML properties file with the pool settings, found by Configurator. Keys are
     * &lt;prefix&gt;&lt;tag&gt;.&lt;setting&gt;, for example tomcat-0.driver-url: one tag per pool.
     */
    public static final String DATASOURCE_SETTINGS_FILE_NAME = "datasource-settings.xml";

    private DataSourceUtil() {
    }

    /**
     * The pool settings of all pools; Configurator caches them after the first read.
     */
    public static Properties getProperties() {
        return Configurator.getPropertySettings(DATASOURCE_SETTINGS_FILE_NAME);
    }

}

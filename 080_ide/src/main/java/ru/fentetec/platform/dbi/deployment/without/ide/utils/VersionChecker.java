/*
 * Reads "app.version" from version.properties through the context class loader, once, when the
 * class is initialised. A missing file or a load error leaves the properties empty, and getVersion
 * then returns "".
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class VersionChecker {

    private static final String VERSION_PROPERTIES_FILE_PATH = "version.properties";
    private static final String VERSION_PROPERTY_NAME = "app.version";

    private static final Logger LOGGER = LogManager.getLogger(VersionChecker.class);

    private static final Properties properties = new Properties();

    static {
        try (InputStream inputStream = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(VERSION_PROPERTIES_FILE_PATH)) {
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            LOGGER.error("Error loading version properties", e);
        }
    }

    private VersionChecker() {
    }

    public static String getVersion() {
        // The empty string is the fallback when the property is absent.
        return properties.getProperty(VERSION_PROPERTY_NAME, "");
    }
}

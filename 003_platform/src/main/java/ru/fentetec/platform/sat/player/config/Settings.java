/*
 * Holds one process-wide Properties set. It is either pushed in through initialize or, when get
 * finds nothing pushed, loaded from junit-settings.xml through Configurator. A later initialize
 * replaces the held instance. Flags are two separate checks, so a key that is absent or holds
 * other text counts as neither enabled nor disabled.
 */
package ru.fentetec.platform.sat.player.config;

import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;

/**
 * Получает значения из junit-settings.xml.
 * Умеет при необходимости читать нужный набор настроек.
 * Реализует паттерн Singleton.
 */
public class Settings {
    private static Settings instance;
    private static final String SETTINGS_FILE_NAME = "junit-settings.xml";

    /**
     * Параметры могут быть инициализированы при инициалиации push-ом
     */

    public static void initialize(Properties properties) {
        // Pushed properties win because get loads the file only while instance is null.
        instance = new Settings(properties);
    }

    private Properties properties = null;

    private Settings(Properties properties) {
        this.properties = properties;
        // Because null is rejected, a get that finds no settings file throws instead of returning.
        if (this.properties == null) {
            throw new RuntimeException("No junit settings provided");
        }
    }

    public static Settings get() {
        if (instance == null) {
            initialize(Configurator.getPropertySettings(SETTINGS_FILE_NAME));
        }
        return instance;
    }

    public boolean isSettingEnabled(String key) {
        String setting = properties.getProperty(key);
        // "1" must match exactly, and "true" may be in any case: "TRUE" is enabled, "yes" is not.
        return "1".equals(setting) || "true".equalsIgnoreCase(setting);
    }

    public boolean isSettingDisabled(String key) {
        String setting = properties.getProperty(key);
        return "0".equals(setting) || "false".equalsIgnoreCase(setting);
    }

    public String getSetting(String key) {
        if (properties == null) {
            return null;
        }
        return properties.getProperty(key);
    }

    public int getSettingInt(String key, int def) {
        int res = def;
        try {
            String s = getSetting(key);
            // A missing or empty value keeps def; text that does not parse, such as "12a", is
            // swallowed and def is returned, while "42" gives 42.
            if (s != null && !s.isEmpty()) {
                res = Integer.parseInt(s);
            }
        } catch (Exception e) {
        }
        return res;
    }
}

/*
 * Loads SLA properties from sla-settings.xml through Configurator on first use and answers lookups
 * from that shared static state. Each public getter calls checkInit, so loading happens lazily,
 * and initialize can be called directly to reload. If loading fails or yields nothing, getters
 * return null or false.
 */
package ru.fentetec.platform.sla.util;

import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;

public class ContainerSettings {

	private static Properties settings = null;

	private static final String POOL_ALIAS = "dao.sla.database-unit";
	private static final String SLA_SETTINGS_FILE_NAME = "sla-settings.xml";

    public static final String STATISTICS_ENABLED = "statistics.enabled";
	public static final String STATISTICS_READER = "statistics.reader";
	public static final String STATISTICS_WRITER = "statistics.writer";
	public static final String STATISTICS_ACTION = "statistics.action";
	public static final String STATISTICS_KPI = "statistics.kpi";

	private static boolean initialized = false;
	private static boolean settingsNotFound = false;

	public static void initialize(){
		try {
			if (settingsNotFound)
				return;
			settings = Configurator.getPropertySettings(SLA_SETTINGS_FILE_NAME);
		} catch (Exception e) {
			// a failed load leaves settings null, i.e. statistics disabled
		}
		// A throw and a null result both mark the file as missing, and the early return above then
		// skips every later load attempt.
		if (settings == null)
			settingsNotFound = true;
		initialized = true;
	}

	public static Properties getSettings(){
		checkInit();
		return settings;
	}

    public static String getPoolAlias() {
        checkInit();
        if (settings==null)
            return null;
        return settings.getProperty(POOL_ALIAS);
	}

    public static boolean isEnabled(){
	    checkInit();
        if (settings==null)
            return false;
        return isSettingEnabled(STATISTICS_ENABLED);
    }

    public static boolean isSettingEnabled(String settingName) {
	    checkInit();
        if (settings==null)
            return false;
        String s = settings.getProperty(settingName);
        // Only "1" or "true" in any case enables a setting: "TRUE" gives true, while "yes", "0" or
        // a missing key gives false.
        return ("1".equals(s)) || ("true".equalsIgnoreCase(s));
    }

	private static void checkInit() {
		if (initialized)
			return;
		initialize();
	}

}

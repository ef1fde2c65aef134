/*
 * Serves the container settings over JMX as a name-to-value map. The map is copied from
 * GlobalSettings afresh on each read.
 */
package ru.fentetec.platform.web.jmx;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * The container settings as the container reads them now.
 */
public class SettingsBean implements SettingsBeanMXBean {

	public SettingsBean() {
	}

	@Override
	public Map<String, String> getContainerSettings() {
		Properties settings = GlobalSettings.get().getContainerSettings();
		// A TreeMap sorts the entries by name, and stringPropertyNames skips any entry whose key
		// or value is not a String.
		Map<String, String> result = new TreeMap<>();
		for (String name : settings.stringPropertyNames()) {
			result.put(name, settings.getProperty(name));
		}
		return result;
	}
}

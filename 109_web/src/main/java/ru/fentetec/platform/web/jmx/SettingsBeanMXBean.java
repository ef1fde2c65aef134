/*
 * MXBean interface of SettingsBean; the annotation labels its single attribute in JMX consoles.
 */
package ru.fentetec.platform.web.jmx;

import java.util.Map;

public interface SettingsBeanMXBean {
	@DisplayName("настройки контейнера (settings.xml)")
	Map<String, String> getContainerSettings();
}

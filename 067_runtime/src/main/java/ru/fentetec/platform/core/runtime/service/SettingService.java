package ru.fentetec.platform.core.runtime.service;

/**
 * Container settings, found through ServiceLoader.
 */
public interface SettingService {

	boolean hasContainerSetting(String key);

	/**
	 * The value, or null when the setting is not given.
	 */
	String getContainerSetting(String key);
}

/*
 * Returns a container-level setting value for the given setting name.
 */
package ru.fentetec.platform.core.runtime.service;

public interface SettingsService {

    String getContainerSetting(String settingName);

}

package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element holding a SettingsInfo, plus what ModelLinks contributes; settingsInfo stays null
 * until set.
 */
@XmlRootElement
public class ConfigInfo extends ModelLinks {

	private SettingsInfo settingsInfo;

	/**
	 * @return the settingsInfo
	 */
	public SettingsInfo getSettingsInfo() {
		return settingsInfo;
	}

	/**
	 * @param settingsInfo
	 *            the settingsInfo to set
	 */
	public void setSettingsInfo(SettingsInfo settingsInfo) {
		this.settingsInfo = settingsInfo;
	}
}

/*
 * Reply listing name and value pairs as Setting children of a Settings element, filled one pair at
 * a time through addSetting.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Settings")
public class SystemSettingsResult extends Result {

	@XmlElement(name = "Setting")
	private List<SystemSetting> settings = new ArrayList<SystemSetting>();

	/**
	 * Appends without checking names, so two calls with the same name yield two Setting elements;
	 * there is no getter, because JAXB reads the field directly.
	 */
	public void addSetting(String name, String value) {
		settings.add(new SystemSetting(name, value));
	}
	
}

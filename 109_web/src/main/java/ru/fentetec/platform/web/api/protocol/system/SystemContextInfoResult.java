/*
 * Returns the system date, name and info as string attributes of a SystemContextInfo element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemContextInfo")
public class SystemContextInfoResult extends Result {

	@XmlAttribute(name = "SystemDate")
	private String systemDate;

	@XmlAttribute(name = "SystemName")
	private String systemName;

	@XmlAttribute(name = "SystemInfo")
	private String systemInfo;

	/**
	 * Stores an empty string for null, so a value set through this method is always written as an
	 * attribute; for example, setSystemDate(null) yields SystemDate="". JAXB binds the field
	 * directly and skips this setter, so nulls from unmarshalling stay null.
	 */
	public void setSystemDate(String systemDate) {
		if (systemDate == null)
			this.systemDate = "";
		else {
			this.systemDate = systemDate;
		}
	}

	public String getSystemDate() {
		return systemDate;
	}

	/**
	 * Same null-to-empty rule as the date setter.
	 */
	public void setSystemName(String systemName) {
		if (systemName == null)
			this.systemName = "";
		else {
			this.systemName = systemName;
		}
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemInfo(String systemInfo) {
		if (systemInfo == null)
			this.systemInfo = "";
		else {
			this.systemInfo = systemInfo;
		}
	}

	public String getSystemInfo() {
		return systemInfo;
	}

}

/*
 * Asks for one system limit, named by the LimitName attribute of a SystemLimitGet element, which
 * JAXB writes straight into the field and leaves null when absent.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemLimitGet")
public class SystemLimitCommand extends CommandBase {

	@XmlAttribute(name = "LimitName")
	private String limitName;

	public void setLimitName(String limitName) {
		this.limitName = limitName;
	}

	public String getLimitName() {
		return limitName;
	}

}

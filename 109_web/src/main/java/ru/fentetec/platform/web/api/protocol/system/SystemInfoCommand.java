/*
 * Requests one system information value, named by the optional ParameterName attribute of a
 * SystemInfoGet element; because JAXB binds the field directly, it stays null when the attribute
 * is missing.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemInfoGet")
public class SystemInfoCommand extends CommandBase {

	@XmlAttribute(name = "ParameterName")
	private String parameterName;

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterName() {
		return parameterName;
	}

}

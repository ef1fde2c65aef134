/*
 * Request naming one option whose limit is to be checked, bound to a SystemOptionLimitCheck
 * element with a single OptionName attribute.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemOptionLimitCheck")
public class SystemOptionLimitCheckCommand extends CommandBase {

	/**
	 * OptionName is optional in the binding, so the field stays null when the request leaves it
	 * out.
	 */
	@XmlAttribute(name = "OptionName")
	private String optionName;

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getOptionName() {
		return optionName;
	}
	
}

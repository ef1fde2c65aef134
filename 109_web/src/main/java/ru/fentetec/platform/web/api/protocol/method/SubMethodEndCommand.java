/*
 * Command with root element SubMethodEnd that identifies a running sub-method by its SubMethodKey
 * attribute rather than by an id.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "SubMethodEnd")
public class SubMethodEndCommand extends MethodBasedCommand {

	@XmlAttribute(name = "SubMethodKey")
	private String	subMethodKey;

	public String getSubMethodKey() {
		return subMethodKey;
	}

	public void setSubMethodKey(String subMethodKey) {
		this.subMethodKey = subMethodKey;
	}

	@Override
	protected String getCommandID() {
		return getSubMethodKey();
	}
}

/*
 * Command with root element SubMethodBegin that adds a SubMethodID attribute to what
 * MethodBasedCommand already reads.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "SubMethodBegin")
public class SubMethodBeginCommand extends MethodBasedCommand {

	@XmlAttribute(name = "SubMethodID")
	private String	subMethodID;

	public String getSubMethodID() {
		return subMethodID;
	}

	public void setSubMethodID(String subMethodID) {
		this.subMethodID = subMethodID;
	}

	@Override
	protected String getCommandID() {
		return getSubMethodID();
	}

}

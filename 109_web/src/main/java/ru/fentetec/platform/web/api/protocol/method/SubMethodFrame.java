/*
 * Result element SubMethodFrame that hands a SubMethodKey back to the client; SubMethodEndCommand
 * later sends a key under the same attribute name.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "SubMethodFrame")
public class SubMethodFrame extends Result {

	/**
	 * Null leaves the SubMethodKey attribute out of the marshalled XML.
	 */
	@XmlAttribute(name = "SubMethodKey")
	private String	subMethodKey;

	
	public String getSubMethodKey() {
		return subMethodKey;
	}

	public void setSubMethodKey(String subMethodKey) {
		this.subMethodKey = subMethodKey;
	}

}

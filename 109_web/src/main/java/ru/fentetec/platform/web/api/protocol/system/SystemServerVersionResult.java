/*
 * Reply carrying the server version as the Version attribute of a ServerInfo element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerInfo")
public class SystemServerVersionResult extends Result{

	/**
	 * Stays null until setVersion is called, and JAXB then leaves the Version attribute out of
	 * ServerInfo.
	 */
	@XmlAttribute(name="Version")
	private String version;

	public void setVersion(String value) {
		this.version = value;
	}
	
	public String getVersion(){
		return version;
	}
}

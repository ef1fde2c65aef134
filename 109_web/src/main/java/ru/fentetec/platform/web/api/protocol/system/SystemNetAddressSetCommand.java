/*
 * Request that sets a network address, carrying a MAC address and an IP address as two attributes
 * of a SystemNetAddressSet element that JAXB binds straight onto the fields.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemNetAddressSet")
public class SystemNetAddressSetCommand extends CommandBase {

	/**
	 * Both attributes are optional in the binding, so either field stays null when the request
	 * omits it, and this class checks neither format.
	 */
	@XmlAttribute(name = "MACAddress")
	private String MACAddress;
	@XmlAttribute(name = "IPAddress")
	private String IPAddress;

	public void setMACAddress(String mACAddress) {
		MACAddress = mACAddress;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}

	public String getIPAddress() {
		return IPAddress;
	}
	
}

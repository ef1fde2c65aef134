/*
 * Asks the server to check a MAC address for a user, with both values sent as optional attributes
 * of a SystemMACAddressCheck element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemMACAddressCheck")
public class SystemMACAddressCheckCommand extends CommandBase {

	/**
	 * The XML attribute name comes from the annotation, so the field's capitalised name has no
	 * effect on the wire format.
	 */
	@XmlAttribute(name = "MACAddress")
	private String MACAddress;

	@XmlAttribute(name = "User")
	private String user;


	public void setMACAddress(String macAddress) {
		MACAddress = macAddress;
	}
	public String getMACAddress() {
		return MACAddress;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getUser() {
		return user;
	}

}

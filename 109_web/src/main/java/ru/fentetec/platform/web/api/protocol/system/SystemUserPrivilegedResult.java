/*
 * Reply stating whether the current user is privileged, given as the IsPrivileged attribute of a
 * User element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "User")
public class SystemUserPrivilegedResult extends Result {

	/**
	 * Kept as text rather than a Boolean, so whatever string the caller sets appears verbatim in
	 * the IsPrivileged attribute.
	 */
	@XmlAttribute(name = "IsPrivileged")
	private String isPrivileged;

	public void setIsPrivileged(String isPrivileged) {
		this.isPrivileged = isPrivileged;
	}

	public String getIsPrivileged() {
		return isPrivileged;
	}

}

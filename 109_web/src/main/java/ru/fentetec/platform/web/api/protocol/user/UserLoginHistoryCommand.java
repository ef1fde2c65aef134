/*
 * Request for a user's login history, with an optional UserSessionID attribute on a
 * UserLoginHistoryGet element.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserLoginHistoryGet")
public class UserLoginHistoryCommand extends CommandBase {

	/**
	 * When the UserSessionID attribute is missing, the field stays null after unmarshalling.
	 */
	@XmlAttribute(name = "UserSessionID")
	private String userSessionID;

	public void setUserSessionID(String userSessionID) {
		this.userSessionID = userSessionID;
	}

	public String getUserSessionID() {
		return userSessionID;
	}

}

/*
 * A bean holding a user name and a session id, written as a "login" element along with the links
 * it inherits from ModelLinks.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The logged-in user of a session.
 */
@XmlRootElement(name = "login")
public class LoginInfo extends ModelLinks {
	private String userName;
	private String sessionId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}

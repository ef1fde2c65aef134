/*
 * Request from a PasswordChange element carrying Login, OldPassword and NewPassword attributes,
 * plus client information. Unlike most requests here it extends CommandImpl rather than
 * CommandBase, and so it supplies its own getCommandObject.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandImpl;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PasswordChange")
public class PasswordChangeCommand extends CommandImpl {

	@XmlAttribute(name = "Login")
	private String login;

	@XmlAttribute(name = "OldPassword")
	private String oldPassword;

	@XmlAttribute(name = "NewPassword")
	private String newPassword;

	/**
	 * Has no annotation, so under FIELD access JAXB maps it as a child element named clientInfo
	 * rather than as an attribute.
	 */
	private String clientInfo;

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * Builds a new CommandObject with its no-argument constructor on every call. None of the login
	 * or password values are passed into it.
	 */
	@Override
	public CommandObject getCommandObject() {
		return new CommandObject();
	}

	public String getClientInfo() {
		return clientInfo;
	}
	
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
}

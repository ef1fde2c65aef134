/*
 * One row of a user's login history as exposed over the XML protocol. It is built either empty,
 * for JAXB unmarshalling, or from a UserLoginHistoryEntry whose seven values it takes over field
 * by field. Each value becomes a required attribute of a UserLoginInfo element, converted through
 * StringRequiredAdapter or DateRequiredAdapter, and instances are gathered into
 * UserLoginHistoryResult.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.web.util.xml.DateRequiredAdapter;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserLoginInfo")
public class UserLoginInfo {

	/**
	 * Every attribute here is declared required for schema purposes only; marshalling does not
	 * reject null fields, which are handed to the adapters as they are.
	 */
	@XmlAttribute(name = "UserSessionID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String userSessionID;

	@XmlAttribute(name = "OSUserName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String oSUserName;

	@XmlAttribute(name = "TerminalName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String terminalName;

	/**
	 * TimeStamp and LogoffTime use DateRequiredAdapter, so their text form comes from that adapter
	 * rather than from JAXB's default date handling.
	 */
	@XmlAttribute(name = "TimeStamp", required = true)
	@XmlJavaTypeAdapter(DateRequiredAdapter.class)
	private Date timeStamp;

	@XmlAttribute(name = "LogoffTime", required = true)
	@XmlJavaTypeAdapter(DateRequiredAdapter.class)
	private Date logoffTime;

	@XmlAttribute(name = "ActionName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String actionName;

	@XmlAttribute(name = "ReturnCode", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String returnCode;

	public String getUserSessionID() {
		return userSessionID;
	}

	public void setUserSessionID(String userSessionID) {
		this.userSessionID = userSessionID;
	}

	public String getOSUserName() {
		return oSUserName;
	}

	public void setOSUserName(String userName) {
		this.oSUserName = userName;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Date getLogoffTime() {
		return logoffTime;
	}

	public void setLogoffTime(Date logoffTime) {
		this.logoffTime = logoffTime;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * JAXB needs this no-argument constructor to create instances when reading XML.
	 */
	public UserLoginInfo() {

	}

	/**
	 * Takes each of the seven values from the entry as is, with no conversion; a null entry throws
	 * NullPointerException on the first getter call.
	 */
	public UserLoginInfo(UserLoginHistoryEntry entry) {
		actionName = entry.getActionName();
		logoffTime = entry.getLogoffTime();
		oSUserName = entry.getOSUserName();
		returnCode = entry.getReturnCode();
		terminalName = entry.getTerminalName();
		timeStamp = entry.getTimeStamp();
		userSessionID = entry.getUserSessionID();
	}

}

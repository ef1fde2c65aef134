/*
 * Holds one audit record as an immutable value: the constructor sets every field once and only
 * getters follow. Being Serializable, it travels with the session.
 */
package ru.fentetec.platform.core.container.orm;

import java.io.Serializable;
import java.util.Date;

/**
 * One login or logoff of the user as recorded by the database audit, kept in the session for the
 * login history view.
 */
public class UserLoginHistoryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String actionName;

	private final Date logoffTime;

	private final String osUserName;

	private final String returnCode;

	private final String terminalName;

	private final Date timeStamp;

	private final String userSessionID;

	/**
	 * Arguments are stored without checks, so any of them may be null. The getters return each one
	 * exactly as it was passed in.
	 */
	public UserLoginHistoryEntry(String actionName, Date logoffTime, String osUserName, String returnCode,
			String terminalName, Date timeStamp, String userSessionID) {
		this.actionName = actionName;
		this.logoffTime = logoffTime;
		this.osUserName = osUserName;
		this.returnCode = returnCode;
		this.terminalName = terminalName;
		this.timeStamp = timeStamp;
		this.userSessionID = userSessionID;
	}

	public String getActionName() {
		return actionName;
	}

	public Date getLogoffTime() {
		return logoffTime;
	}

	/**
	 * The two leading capitals make the JavaBeans property name "OSUserName", not "osUserName".
	 * Views must refer to it by that name.
	 */
	public String getOSUserName() {
		return osUserName;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public String getUserSessionID() {
		return userSessionID;
	}
}

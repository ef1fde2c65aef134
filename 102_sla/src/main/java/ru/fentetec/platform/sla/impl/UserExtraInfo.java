package ru.fentetec.platform.sla.impl;

import java.io.Serializable;

/**
 * Extended user data for a StatItem. StatLogWriter prints httpSID and userSID, which stay null
 * until set and then appear as "null".
 */
public class UserExtraInfo implements Serializable {
	/**
	 * Keeping this value fixed keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String httpSID = null;
	private String userSID = null;
	private String name = null; 

	/**
	 * @param httpSID_ the httpSID to set
	 */
	public void setHttpSID(String httpSID_) {
		this.httpSID = httpSID_;
	}

	/**
	 * @return the httpSID
	 */
	public String getHttpSID() {
		return httpSID;
	}

	/**
	 * @param userSID the userSID to set
	 */
	public void setUserSID(String userSID) {
		this.userSID = userSID;
	}

	/**
	 * @return the userSID
	 */
	public String getUserSID() {
		return userSID;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	
}

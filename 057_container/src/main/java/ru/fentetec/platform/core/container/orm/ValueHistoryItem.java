package ru.fentetec.platform.core.container.orm;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One entry of an attribute's value history: when the value was set, the value and who set it.
 * Filled from the history queries of the object services, not mapped.
 */
public class ValueHistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Timestamp timestamp;

	private String value;

	private String userID;

	private String userName;

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Takes the time as the JDBC driver renders it as text ("yyyy-mm-dd hh:mm:ss[.f]"); null stays
	 * null.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp == null ? null : Timestamp.valueOf(timestamp.trim());
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

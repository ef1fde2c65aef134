package ru.fentetec.platform.core.container.orm;

import java.sql.Timestamp;

import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * One row of OBJECT_STATE_HISTORY: the state an object entered, when and by whom. USER_ID may
 * carry a suffix after a dot; the user is the part before it.
 */
public class StateHistoryItem extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String objectId;

	private String classId;

	private Timestamp timestamp;

	private String userID;

	private User user;

	private MetaState objectState;

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Display name of the user who made the change, null when the user is unknown.
	 */
	public String getUserName() {
		return user == null ? null : user.getName();
	}

	public void setObjectState(MetaState objectState) {
		this.objectState = objectState;
	}

	/**
	 * Name of the state entered, null when the state is unknown.
	 */
	public String getObjectStateName() {
		return objectState == null ? null : objectState.getName();
	}
}

package ru.fentetec.platform.core.container.security.orm;

/**
 * Lock state of a user as stored in USERS.LOCK_STATUS (the constant names are the stored values).
 * A user with no lock state has none of them.
 */
public enum UserLockStatus {

	/** Locked as from DATE_LOCK. */
	TO_LOCK,

	LOCKED,

	/** Locked until DATE_UNLOCK. */
	TO_UNLOCK,

	DELETED;

	/**
	 * The constant stored under the given text, compared ignoring case and surrounding blanks;
	 * null for null, an empty text or a value that is not a lock state.
	 */
	public static UserLockStatus toEnum(String value) {
		if (value == null) {
			return null;
		}
		String name = value.trim();
		for (UserLockStatus status : values()) {
			if (status.name().equalsIgnoreCase(name)) {
				return status;
			}
		}
		return null;
	}
}

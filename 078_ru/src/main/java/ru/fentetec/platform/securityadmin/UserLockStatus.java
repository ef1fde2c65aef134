/*
 * Lists user lock states and maps them to and from a string column, where NONE is stored as null.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

public enum UserLockStatus {
	NONE,
	TO_EXPIRE,
	EXPIRED,
	TO_LOCK,
	LOCKED,
	TO_UNLOCK,
	TO_DELETED,
	DELETED;

	public static class UserLockStatusConverter {
		
		private UserLockStatusConverter() {
		}

		public static String convertToDatabaseColumn(UserLockStatus attribute) {
			// Null and NONE both become null, which reads back as NONE.
			if (attribute == NONE || attribute == null) {
				return null;
			} else {
				return attribute.toString();
			}
		}

		public static UserLockStatus convertToEntityAttribute(String dbData) {
			if (Strings.isNullOrEmpty(dbData)) {
				return NONE;
			} else {
				// A non-empty string that is not an exact constant name, such as "locked", makes
				// valueOf throw IllegalArgumentException.
				return UserLockStatus.valueOf(dbData);
			}
		}
	}
}

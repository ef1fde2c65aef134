/*
 * Defines the three subject kinds and converts them to and from the one-letter codes stored in the
 * users type column: USER is "U" and GROUP is "G".
 */
package ru.fentetec.platform.securityadmin;

public enum SubjectType {
    USER,
    GROUP,
    UNKNOWN;

    public static class SubjectTypeConverter {
        public static final String USER = "U";
        public static final String GROUP = "G";

        public static String convertToDatabaseColumn(SubjectType attribute) {
            switch (attribute) {
                case USER:
                    return USER;
                case GROUP:
                    return GROUP;
                // UNKNOWN has no stored code, so it is written as null.
                default:
                    return null;
            }
        }

        public static SubjectType convertToEntityAttribute(String dbData) {
            if (USER.equals(dbData)) {
                return SubjectType.USER;
            }
            else if (GROUP.equals(dbData)) {
                return SubjectType.GROUP;
            }
            // Any other value, null included, reads back as UNKNOWN, so UNKNOWN and a null column
            // map onto each other.
            return SubjectType.UNKNOWN;
        }
    }
}

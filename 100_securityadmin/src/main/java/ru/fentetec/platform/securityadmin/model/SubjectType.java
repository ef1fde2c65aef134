/*
 * Maps subject kinds to the one-letter codes "U" and "G" stored in the database and back.
 */
package ru.fentetec.platform.securityadmin.model;

public enum SubjectType {
    USER,
    GROUP,
    UNKNOWN;

    public static class SubjectTypeConverter {

        public static final String USER  = "U";
        public static final String GROUP = "G";

        private SubjectTypeConverter() {}

        public static String convertToDatabaseColumn(SubjectType attribute) {
            // UNKNOWN falls through to null, and a null argument throws NullPointerException from
            // the switch.
            switch (attribute) {
                case USER  : return SubjectTypeConverter.USER;
                case GROUP : return SubjectTypeConverter.GROUP;
            }

            return null;
        }

        public static SubjectType convertToEntityAttribute(String dbData) {
            // Matching is exact and case-sensitive; null, "u" or any other code becomes UNKNOWN.
            if (SubjectTypeConverter.USER.equals(dbData))
                return SubjectType.USER;
            else if (SubjectTypeConverter.GROUP.equals(dbData))
                return SubjectType.GROUP;
            else
                return SubjectType.UNKNOWN;
        }

    }
}

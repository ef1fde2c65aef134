/*
 * Shared constant values for the licensing tools: numeric usage option codes, license field keys,
 * license status strings and component names. The class cannot be instantiated.
 */
package ru.fentetec.platform.licensing.tools;

public class Constants {

    /**
     * Usage codes are plain ints from 0 to 2, with -1 outside that range, so compare against these
     * constants rather than against bare numbers.
     */
    public static final int LIC_OPT_USAGE_NON = 0;
    public static final int LIC_OPT_USAGE_ONLY_ME = 1;
    public static final int LIC_OPT_USAGE_ALL = 2;
    public static final int LIC_OPT_USAGE_UNKNOWN = -1;

    /**
     * Keys are matched as exact strings, so changing a value here changes every lookup that uses
     * the constant.
     */
    public static final String LIC_INSTALLATION_ID = "INSTALLATION_ID";
    public static final String LIC_CHECK_SUM = "CHECK_SUM";
    public static final String LIC_APPLICATION_ID = "APPLICATION_ID";
    public static final String LIC_MAX_DATE = "MAX_DATE";
    public static final String LIC_SYSTEM_ID = "SYSTEM_ID";
    public static final String LIC_SYS_NAME = "SYS_NAME";

    /**
     * Several status texts contain a space where the constant name has an underscore, for example
     * "NOT OWNER" and "NO PRIVILEGES".
     */
    public static final String LIC_STATUS_EMPTY = "";
    public static final String LIC_STATUS_CREATED = "CREATED";
    public static final String LIC_STATUS_MODIFIED = "MODIFIED";
    public static final String LIC_STATUS_CHECKED = "CHECKED";
    public static final String LIC_STATUS_VALID = "VALID";
    public static final String LIC_STATUS_INVALID = "INVALID";
    public static final String LIC_STATUS_WARNING = "WARNING";
    public static final String LIC_STATUS_ERROR = "ERROR";
    public static final String LIC_STATUS_CORRUPTED = "CORRUPTED";
    public static final String LIC_STATUS_INSUFFICIENT = "INSUFFICIENT";
    public static final String LIC_STATUS_DISABLED = "DISABLED";
    public static final String LIC_STATUS_NOT_OWNER = "NOT OWNER";
    public static final String LIC_STATUS_NOT_EXISTS = "NOT EXISTS";
    public static final String LIC_STATUS_EXPIRED = "EXPIRED";
    public static final String LIC_STATUS_NO_PRIVS = "NO PRIVILEGES";
    public static final String LIC_STATUS_DELETE = "DELETE";

    public static final String PLATFORM_IDE = "PlatformIDE";
    public static final String DBI = "DBI";
    public static final String CORE = "CORE";
    public static final String JAR = "jar";

    /**
     * Throws even when called through reflection, so no instance of this holder can exist.
     */
    private Constants() {
        throw new IllegalStateException("Utility class");
    }
}

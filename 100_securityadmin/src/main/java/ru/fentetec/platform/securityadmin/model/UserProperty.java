/*
 * Lists user property keys by their stored string names and maps them to localized log labels from
 * Messages. A static name index lets lookups start from raw strings, and the three label and role
 * helpers trim and upper-case their input first, so " lock" resolves to LOCK. getReadableName
 * labels plain properties, isRole picks out the keys logged as roles, and getReadableRole labels
 * those roles, refining UADMIN by the property named in its value.
 */
package ru.fentetec.platform.securityadmin.model;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.securityadmin.Messages;

public enum UserProperty {
    /**
     * A Java identifier cannot start with a digit, so the constant carries a leading underscore
     * while its stored name stays "2L_LOCK".
     */
    _2L_LOCK("2L_LOCK")
    , ADMIN("ADMIN")
    , AUTH_DOMAIN("AUTH_DOMAIN")
    , ALLOBJECTS("ALLOBJECTS")
    , BCR_KEY("BCR_KEY")
    , CONTEXT("CONTEXT")
    , EXPIRE("EXPIRE")
    , KERNEL("KERNEL")
    , INFO_SECURITY_ADMIN("INFO_SECURITY_ADMIN")
    , INIT_SESSION("INIT_SESSION")
    , LOCK("LOCK")
    , OPEN_SESSION("OPEN_SESSION")
    , OREPORT("OREPORT")
    , PDADMIN("PDADMIN")
    , PERSONAL_DATA("PERSONAL_DATA")
    , PICKER("PICKER")
    , PROFILE("PROFILE")
    , READ_ONLY("READ_ONLY")
    , REVISOR("REVISOR")
    , RIGHTS_ONLY("RIGHTS_ONLY")
    , SENIOR("SENIOR")
    , SESSION("SESSION")
    , SYNC_GROUPS("SYNC_GROUPS")
    , SYSPRM("SYSPRM")
    , SYSUSER("SYSUSER")
    , TECHNOLOGIST("TECHNOLOGIST")
    , UADMIN("UADMIN")
    , UPICKER("UPICKER")
    , VIEWPRINTLOCK("VIEWPRINTLOCK");


    /**
     * The stored string key, which matches the constant name for every entry except _2L_LOCK.
     */
    public final String name;
    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final Map<String, UserProperty> BY_NAME = new HashMap<>();

    private UserProperty(String name) {
        this.name = name;
    }

    static {
        for (UserProperty e : values()) {
            BY_NAME.put(e.name, e);
        }
    }

    /**
     * Exact, case-sensitive match with no trimming; unknown names and null both give null.
     */
    public static UserProperty valueOfName(String name) {
        return BY_NAME.get(name);
    }

    public static String getReadableName(String name) {
        UserProperty nameProperty = valueOfName(Strings.nullToEmpty(name).trim().toUpperCase());
        if (nameProperty == null) {
            // Unknown names come back exactly as passed, untrimmed, and null stays null.
            return name;
        }
        switch (nameProperty) {
            case SYSPRM:
                return Messages.Secadmin_LogPropSysprm;
            case CONTEXT:
                return Messages.Secadmin_LogPropContext;
            case PERSONAL_DATA:
                return Messages.Secadmin_LogPropPersonalData;
            case ALLOBJECTS:
                return Messages.Secadmin_LogPropAllObjects;
            case BCR_KEY:
                return Messages.Secadmin_LogPropBcrKey;
            case SESSION:
                 return Messages.Secadmin_LogPropSession;
            case SYSUSER:
                return Messages.Secadmin_LogPropSysuser;
            case RIGHTS_ONLY:
                return Messages.Secadmin_LogPropRightsOnly;
            case PROFILE:
                return Messages.Secadmin_LogPropProfile;
            case _2L_LOCK:
                return Messages.Secadmin_LogProp2lLock;
            case VIEWPRINTLOCK:
                return Messages.Secadmin_LogPropViewPrintLock;
            case SENIOR:
                return Messages.Secadmin_LogPropSenior;
            case OREPORT:
                return Messages.Secadmin_LogPropOReport;
            case AUTH_DOMAIN:
                return Messages.Secadmin_LogPropAuthDomain;
            default:
                // Known properties without a label here, such as LOCK or EXPIRE, also fall back to
                // the input as given.
                return name;
        }
    }

    // Properties that are treated as roles
    public static boolean isRole(String name) {
        // Nine keys count as roles; unknown, empty or null names give false.
        UserProperty nameProperty = valueOfName(Strings.nullToEmpty(name).trim().toUpperCase());
        if (nameProperty == null) {
            return false;
        }
        switch (nameProperty) {
            case ADMIN:
            case PICKER:
            case UADMIN:
            case UPICKER:
            case REVISOR:
            case OPEN_SESSION:
            case INIT_SESSION:
            case PDADMIN:
            case LOCK:
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles the same nine keys as isRole; any other name, known or not, is returned unchanged.
     */
    public static String getReadableRole(String name, String value) {
        UserProperty nameProperty = valueOfName(Strings.nullToEmpty(name).trim().toUpperCase());
        if (nameProperty == null) {
            return name;
        }
        switch (nameProperty) {
            case ADMIN:
                return Messages.Secadmin_LogRoleAdmin;
            case PICKER:
                return Messages.Secadmin_LogRolePicker;
            case UADMIN:
                // The value is itself read as a property key: a value of " read_only" becomes
                // READ_ONLY and picks the read-only admin label, while an empty or unrecognized
                // value gives the plain UADMIN label.
                UserProperty property = valueOfName(Strings.nullToEmpty(value).trim().toUpperCase());
                if (property == null) {
                    return Messages.Secadmin_LogRoleUadmin;
                } else {
                    switch (property) {
                        case READ_ONLY:
                            return Messages.Secadmin_LogRoleUadminReadOnly;
                        case INFO_SECURITY_ADMIN:
                            return Messages.Secadmin_LogRoleUadminInfoSecadm;
                        case TECHNOLOGIST:
                            return Messages.Secadmin_LogRoleUadminTechnolog;
                        case SYNC_GROUPS:
                            return Messages.Secadmin_LogRoleUadminSyncGrp1;
                        default:
                            return Messages.Secadmin_LogRoleUadmin;
                    }
                }
            // Every branch of the inner switch returns, so UADMIN never falls through to this
            // case.
            case UPICKER:
                return Messages.Secadmin_LogRoleUpicker;
            case REVISOR:
                return Messages.Secadmin_LogRoleRevisor1;
            case OPEN_SESSION:
                return Messages.Secadmin_LogRoleOpenSession;
            case INIT_SESSION:
                return Messages.Secadmin_LogRoleInitSession;
            case PDADMIN:
                return Messages.Secadmin_LogRolePdadmin;
            case LOCK:
                return Messages.Secadmin_LogRoleLock1;
            default:
                return name;
        }
    }
}

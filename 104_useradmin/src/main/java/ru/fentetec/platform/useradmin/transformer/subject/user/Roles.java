/*
 * Holds the role and property token strings that appear in a subject's pipe-delimited property
 * string, and tests a user's tokens against a fixed list of six roles. Composite tokens such as
 * VIEWPRINTLOCK_DEFAULT are built from a base token, a space and a suffix.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.securityadmin.model.IUser;

public class Roles {
    public static final String ADMIN = "ADMIN";
    public static final String PICKER = "PICKER";
    public static final String UADMIN = "UADMIN";
    public static final String UADMIN_READ_ONLY = "UADMIN READ_ONLY";
    public static final String UADMIN_SYNC_GROUPS = "UADMIN SYNC_GROUPS";
    public static final String UPICKER = "UPICKER";
    public static final String SYSPRM = "SYSPRM";
    public static final String RIGHTS_ONLY = "RIGHTS_ONLY";
    public static final String DOMAINS = "DOMAINS";
    public static final String REVISOR = "REVISOR";
    public static final String PDADMIN = "PDADMIN";
    public static final String OPEN_SESSION = "OPEN_SESSION";
    public static final String INIT_SESSION = "INIT_SESSION";
    public static final String LOCK = "LOCK";
    public static final String VIEWPRINTLOCK = "VIEWPRINTLOCK";
    public static final String VIEWPRINTLOCK_YES = VIEWPRINTLOCK + " " + "YES";
    public static final String VIEWPRINTLOCK_NO = VIEWPRINTLOCK + " " + "NO";
    public static final String VIEWPRINTLOCK_DEFAULT = VIEWPRINTLOCK + " " + "DEFAULT";

    public static final String SENIOR = "SENIOR";

    public static final String OREPORT = "OREPORT";

    private static final List<String> ROLES_CANT_CHANGE_GROUPS = List.of(
            REVISOR, UADMIN, UPICKER,  UADMIN_SYNC_GROUPS, OPEN_SESSION, INIT_SESSION
    );

    public static boolean canChangeUserGroups(IUser user) {
        String props = user.getProperties();
        // Splitting "|UADMIN|PROFILE DEFAULT|" on the pipe gives "", "UADMIN" and "PROFILE
        // DEFAULT". The leading empty token matches nothing, but "UADMIN" is in the list, so the
        // result is true. A null property string gives an empty list and therefore false.
        List<String> propsList = props == null ? Collections.emptyList() : Arrays.asList(props.split("\\|"));
        return propsList.stream().anyMatch(ROLES_CANT_CHANGE_GROUPS::contains);
    }
}

/*
 * Derives one role name from a user's properties string, or returns null if none applies.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import com.google.common.base.Strings;

import org.springframework.stereotype.Component;

@Component
public class UserRoleExtractor {

    private static final String OWNER = "IBS";

    public String getRole(IUserInfo userInfo) {
        String properties = Strings.nullToEmpty(userInfo.getProperties());
        // Checked in this order and the first match wins: '|REVISOR|UADMIN|' yields UADMIN, and
        // the user named IBS, in any letter case, always gets UADMIN.
        if (OWNER.equalsIgnoreCase(userInfo.getUsername()) || properties.contains("|UADMIN|")) {
            return "UADMIN";
        }
        if (properties.contains("|REVISOR|")) {
            return "REVISOR";
        }
        if (properties.contains("|UADMIN READ_ONLY|")) {
            return "UADMIN_READ_ONLY";
        }
        return null;
    }
}

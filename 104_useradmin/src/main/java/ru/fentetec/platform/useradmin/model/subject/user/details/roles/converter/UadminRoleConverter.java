/*
 * Turns a user's user-admin role details into property strings: "UADMIN" is always present, and
 * "RIGHTS_ONLY" is added when the details do not allow changing passwords and locking users.
 * getDetails supplies the details.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.UadminRoleDetails;

public class UadminRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        Set<String> props = new HashSet<>(2);
        props.add("UADMIN");
        UadminRoleDetails info = getDetails(user);
        // The flag is inverted here: with password and lock rights the result is just {UADMIN}.
        if (!info.isChangePasswordAndLockUser()) {
            props.add("RIGHTS_ONLY");
        }
        return props;
    }

    @Override
    public UadminRoleDetails getDetails(final User user) {
        return user.getRoles().getUadminRoleDetails();
    }
}

/*
 * Turns a user's admin role settings into property strings: "ADMIN" is always present, and
 * "SYSPRM" is added when the admin details allow managing parameters. getProperties reads those
 * details through getDetails, which takes them from the user's roles.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.AdminRoleDetails;

public class AdminRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        Set<String> props = new HashSet<>(2);
        props.add("ADMIN");
        AdminRoleDetails info = getDetails(user);
        // Without the parameter right the result is just {ADMIN}.
        if (info.isManageParameters()) {
            props.add("SYSPRM");
        }
        return props;
    }

    @Override
    public AdminRoleDetails getDetails(final User user) {
        return user.getRoles().getAdminRoleDetails();
    }
}

/*
 * Turns a user's revisor role details into property strings: "REVISOR" is always present, and
 * "SESSION" is added when the details set the 3L flag. getDetails supplies those details from the
 * user's roles.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.RevisorRoleDetails;

public class RevisorRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        Set<String> props = new HashSet<>(2);
        props.add("REVISOR");
        RevisorRoleDetails info = getDetails(user);
        // A revisor without 3L therefore yields just {REVISOR}.
        if (info.is3L()) {
            props.add("SESSION");
        }
        return props;
    }

    @Override
    public RevisorRoleDetails getDetails(final User user) {
        return user.getRoles().getRevisorRoleDetails();
    }
}

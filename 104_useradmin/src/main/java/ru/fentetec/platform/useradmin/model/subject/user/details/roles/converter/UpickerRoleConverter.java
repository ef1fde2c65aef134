/*
 * Returns the single fixed property "UPICKER" in an unmodifiable set, without reading anything
 * from the user.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;

public class UpickerRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        return Set.of("UPICKER");
    }
}

/*
 * Maps this role to a fixed, unmodifiable set of two properties, "INIT_SESSION" and "CONTEXT",
 * without reading anything from the user.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;

public class InitSessionRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        return Set.of("INIT_SESSION", "CONTEXT");
    }
}

/*
 * Maps this role to no properties: the user is ignored and an empty immutable set is returned, so
 * callers must not add to it.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.Collections;
import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;

public class NoneRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        return Collections.emptySet();
    }
}

/*
 * Maps this role to a single fixed property, "UADMIN READ_ONLY", returned in an unmodifiable set
 * without reading the user.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;

public class UadminReadOnlyRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        return Set.of("UADMIN READ_ONLY");
    }
}

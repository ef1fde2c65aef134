/*
 * Maps this role to a single fixed property, "UADMIN SYNC_GROUPS", returned in an unmodifiable set
 * regardless of the user.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;

public class UadminSyncGroupsRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        return Set.of("UADMIN SYNC_GROUPS");
    }
}

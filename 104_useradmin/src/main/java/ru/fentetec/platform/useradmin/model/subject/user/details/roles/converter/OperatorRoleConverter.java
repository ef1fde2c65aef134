/*
 * Derives operator property strings from four flags in the user's operator role details: 3L, 3L
 * novo, 2L and 2L novo. getProperties fetches the details through getDetails, then adds "SESSION",
 * a "SYSUSER" variant or "2L_LOCK" depending on how the flags combine.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.OperatorRoleDetails;

public class OperatorRoleConverter implements RoleConverter {

    @Override
    public Set<String> getProperties(final User user) {
        Set<String> props = new HashSet<>(3);
        OperatorRoleDetails info = getDetails(user);
        if (info.is3L()) {
            props.add("SESSION");
        }
        if (info.is2L()) {
            // With both levels and a non-novo 3L, a novo 2L gives "SYSUSER 3L", otherwise plain
            // "SYSUSER"; for example 2L novo plus plain 3L yields {SESSION, SYSUSER 3L}.
            if (info.is3L() && !info.is3LNovo()) {
                if (info.is2LNovo()) {
                    props.add("SYSUSER 3L");
                } else {
                    props.add("SYSUSER");
                }
            } else if (!info.is2LNovo()) {
                props.add("SYSUSER 2L");
            }
        } else {
            // Without 2L, "2L_LOCK" is always present; all four flags false gives just {2L_LOCK}.
            props.add("2L_LOCK");
            if (info.is3L() && !info.is3LNovo()) {
                props.add("SYSUSER 3L");
            }
        }
        return props;
    }

    @Override
    public OperatorRoleDetails getDetails(final User user) {
        return user.getRoles().getOperatorRoleDetails();
    }
}

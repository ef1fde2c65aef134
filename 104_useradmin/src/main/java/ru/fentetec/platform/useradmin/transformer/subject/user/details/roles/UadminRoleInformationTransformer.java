/*
 * Derives UADMIN role details from the user's pipe-separated properties. The single flag allowing
 * password changes and user locking is set unless a RIGHTS_ONLY token is present.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details.roles;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.UadminRoleDetails;

@Component
public class UadminRoleInformationTransformer {

    public UadminRoleDetails transform(final IUser user) {
        var uadminRoleInfo = new UadminRoleDetails();
        String props = user.getProperties();
        // Null properties return the details with their constructor defaults, leaving the flag
        // uncomputed.
        if (props == null) {
            return uadminRoleInfo;
        }

        List<String> propsList = Arrays.asList(props.split("\\|"));
        uadminRoleInfo.setChangePasswordAndLockUser(!(propsList.contains("RIGHTS_ONLY"))); // если просто UADMIN, без RIGHTS_ONLY, то значит может лочить
        return uadminRoleInfo;
    }

}

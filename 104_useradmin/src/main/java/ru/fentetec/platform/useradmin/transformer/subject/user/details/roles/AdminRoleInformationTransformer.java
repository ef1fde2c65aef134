/*
 * Derives admin-role details from the user's pipe-separated properties, turning on
 * manage-parameters only when one token is exactly SYSPRM.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details.roles;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.AdminRoleDetails;

@Component
public class AdminRoleInformationTransformer {

    public AdminRoleDetails transform(final IUser user) {
        var adminRoleInfo = new AdminRoleDetails();

        String props = user.getProperties();
        // With no properties, the details object is returned as constructed.
        if (props == null) {
            return adminRoleInfo;
        }

        // Tokens are compared whole, so "ADMIN|SYSPRM" sets the flag but "SYSPRM X" does not.
        List<String> propsList = Arrays.asList(props.split("\\|"));
        adminRoleInfo.setManageParameters(propsList.contains("SYSPRM"));
        return adminRoleInfo;
    }

}

/*
 * Derives revisor-role details from the user's pipe-separated properties. 3L comes from a SESSION
 * token, print-templates admin from SENIOR together with OREPORT, and the print lock from
 * VIEWPRINTLOCK variants, by the same rules the operator role uses for these fields.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details.roles;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.RevisorRoleDetails;

@Component
public class RevisorRoleInformationTransformer {

    public RevisorRoleDetails transform(final IUser user) {
        var revisorRoleInfo = new RevisorRoleDetails();

        String props = user.getProperties();
        if (props == null) {
            return revisorRoleInfo;
        }

        List<String> propsList = Arrays.asList(props.split("\\|"));
        revisorRoleInfo.set3L(propsList.contains("SESSION"));
        revisorRoleInfo.setPrintTemplatesAdmin(propsList.contains("SENIOR") && propsList.contains("OREPORT"));

        // Variants are checked in the order plain or YES, then NO, then DEFAULT, so the first one
        // present decides.
        if (propsList.contains("VIEWPRINTLOCK YES") || propsList.contains("VIEWPRINTLOCK")) { // просто VIEWPRINTLOCK тоже означает блокировку печати
            revisorRoleInfo.setBlockPrint(true);
        } else if (propsList.contains("VIEWPRINTLOCK NO")) {
            revisorRoleInfo.setBlockPrint(false);
        } else if (propsList.contains("VIEWPRINTLOCK DEFAULT")) {
            revisorRoleInfo.setBlockPrint(null);
        } else {
            // When no VIEWPRINTLOCK token is present at all, the user reads as not blocked, unlike
            // DEFAULT, which gives null.
            revisorRoleInfo.setBlockPrint(false);
        }
        return revisorRoleInfo;
    }
}

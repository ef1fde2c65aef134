/*
 * Derives operator-role flags from the user's pipe-separated properties by testing for exact
 * tokens. Some flags are set when a token is present and others when it is absent. The print-lock
 * setting resolves VIEWPRINTLOCK variants into true, false or null.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details.roles;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.OperatorRoleDetails;

@Component
public class OperatorRoleInformationTransformer {

    public OperatorRoleDetails transform(final IUser user) {
        var operatorRoleInfo = new OperatorRoleDetails();

        String props = user.getProperties();
        if (props == null) {
            return operatorRoleInfo;
        }

        List<String> propsList = Arrays.asList(props.split("\\|"));
        // These checks are inverted: 2L is on unless 2L_LOCK is present, and the two Novo flags
        // are on unless SYSUSER or the level-specific variant is present. For example, "SYSUSER
        // 2L" clears only 2LNovo.
        operatorRoleInfo.set2L(!propsList.contains("2L_LOCK"));
        operatorRoleInfo.set3L(propsList.contains("SESSION"));
        operatorRoleInfo.set2LNovo(!propsList.contains("SYSUSER") && !propsList.contains("SYSUSER 2L"));
        operatorRoleInfo.set3LNovo(!propsList.contains("SYSUSER") && !propsList.contains("SYSUSER 3L"));
        operatorRoleInfo.setAllObjects(propsList.contains("ALLOBJECTS"));
        operatorRoleInfo.setPrintTemplatesAdmin(propsList.contains("SENIOR") && propsList.contains("OREPORT"));

        // The first variant found decides, so "VIEWPRINTLOCK|VIEWPRINTLOCK NO" is reported as
        // blocked.
        if (propsList.contains("VIEWPRINTLOCK YES") || propsList.contains("VIEWPRINTLOCK")) { // просто VIEWPRINTLOCK тоже означает блокировку печати
            operatorRoleInfo.setBlockPrint(true);
        } else if (propsList.contains("VIEWPRINTLOCK NO")) {
            operatorRoleInfo.setBlockPrint(false);
        } else if (propsList.contains("VIEWPRINTLOCK DEFAULT")) {
            // DEFAULT gives null, a third state apart from an explicit NO.
            operatorRoleInfo.setBlockPrint(null);
        } else {
            operatorRoleInfo.setBlockPrint(false);
        }

        return operatorRoleInfo;
    }
}

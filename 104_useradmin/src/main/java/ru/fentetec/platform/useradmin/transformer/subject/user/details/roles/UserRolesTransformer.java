/*
 * Maps between a user's pipe-separated property tokens and the role list of RoleInformation, in
 * both directions. When reading, each recognised token adds a role. Roles with details delegate to
 * the operator, revisor, admin and uadmin transformers, which re-split the same properties string.
 * OPERATOR is inferred when no blocking token appears. When writing, each role of an edited User
 * contributes its own tokens, plus the CONTEXT and LOCK flags.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details.roles;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.Role;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleInformation;

@RequiredArgsConstructor
@Component
public class UserRolesTransformer {

    /**
     * Any one of these tokens rules out the operator role. For example, "OREPORT|SESSION" yields
     * OPERATOR, while "REVISOR|SESSION" does not.
     */
    private static final Set<String> notOperatorProperties = Set.of("PICKER", "UADMIN", "UADMIN SYNC_GROUPS",
            "UPICKER", "RIGHTS_ONLY", "DOMAINS", "REVISOR", "PDADMIN", "OPEN_SESSION", "INIT_SESSION",
            "LOCK");

    private final OperatorRoleInformationTransformer operatorRoleInformationTransformer;
    private final RevisorRoleInformationTransformer revisorRoleInformationTransformer;
    private final AdminRoleInformationTransformer adminRoleInformationTransformer;
    private final UadminRoleInformationTransformer uadminRoleInformationTransformer;

    public RoleInformation transform(final IUser user) {
        var roleInfo = new RoleInformation();

        String props = user.getProperties();
        if (props == null) {
            // This returns before NONE is added, so a null value leaves the role list as
            // constructed.
            return roleInfo;
        }

        // Matching is on whole tokens, so "UADMIN READ_ONLY" alone gives UADMIN_READ_ONLY without
        // UADMIN or its details.
        List<String> propsList = Arrays.asList(props.split("\\|"));

        if (propsList.contains("CONTEXT")) {
            roleInfo.setContext(true);
        }
        if (propsList.contains("OREPORT")) {
            roleInfo.setReport(true);
        }
        if (propsList.contains("ADMIN")) {
            roleInfo.getList().add(Role.ADMIN);
            roleInfo.setAdminRoleDetails(adminRoleInformationTransformer.transform(user));
        }
        if (propsList.contains("UPICKER")) {
            roleInfo.getList().add(Role.UPICKER);
        }
        if (propsList.contains("UADMIN")) {
            roleInfo.getList().add(Role.UADMIN);
            roleInfo.setUadminRoleDetails(uadminRoleInformationTransformer.transform(user));
        }
        if (propsList.contains("UADMIN READ_ONLY")) {
            roleInfo.getList().add(Role.UADMIN_READ_ONLY);
        }
        if (propsList.contains("UADMIN SYNC_GROUPS")) {
            roleInfo.getList().add(Role.UADMIN_SYNC_GROUPS);
        }
        if (propsList.contains("REVISOR")) {
            roleInfo.getList().add(Role.REVISOR);
            roleInfo.setRevisorRoleDetails(revisorRoleInformationTransformer.transform(user));
        }
        if (propsList.contains("OPEN_SESSION")) {
            roleInfo.getList().add(Role.OPEN_SESSION);
        }
        if (propsList.contains("INIT_SESSION")) {
            roleInfo.getList().add(Role.INIT_SESSION);
        }
        if (isRoleOperator(propsList)) {
            roleInfo.getList().add(Role.OPERATOR);
            roleInfo.setOperatorRoleDetails(operatorRoleInformationTransformer.transform(user));
        }
        // NONE is reached only when no token matched and a blocking token was present, for example
        // properties "LOCK" alone.
        if (roleInfo.getList().isEmpty()) {
            roleInfo.getList().add(Role.NONE);
        }

        return roleInfo;
    }

    /**
     * In the reverse direction, each role supplies its tokens through getProperties(user), and the
     * set drops duplicates shared between roles.
     */
    public Set<String> transform(final User user) {
        Set<String> props = new HashSet<>();
        if (user.getRoles().isContext()) {
            props.add("CONTEXT");
        }
        user.getRoles().getList().forEach(x -> props.addAll(x.getProperties(user)));
        // LOCK is added unless one of these three roles is held. When read back, it is also a
        // token that blocks operator inference.
        if (!(user.getRoles().getList().contains(Role.OPERATOR) || user.getRoles().getList().contains(Role.INIT_SESSION)
                || user.getRoles().getList().contains(Role.OPEN_SESSION))) {
            props.add("LOCK");
        }
        return props;
    }

    /**
     * Returns false at the first blocking token; with none in the list the result is true.
     */
    private boolean isRoleOperator(final List<String> propsList) {
        for (String prop: propsList) {
            if (notOperatorProperties.contains(prop)) return false;
        }
        return true;
    }
}

/*
 * Removes a user group's existing object rules, one removal call per distinct class the group has
 * rules for, before the inherited deployer applies the group's object rules. The three
 * instance-level operations are refused: each throws SecadminException wrapping an
 * UnsupportedOperationException named after the operation.
 */
package ru.fentetec.platform.securityadmin.core1;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.AbstractUserGroupDeployer;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecadminException;

public class Core1UserGroupDeployer extends AbstractUserGroupDeployer {

    @Override
    protected void removeIfExistObjectRules(MetaUsergroup metaUsergroup) throws SecadminException {
        final String groupname = metaUsergroup.getGroupId();
        // Collecting into a set means a class named by several of the group's object rules is
        // removed only once; a group with no object rules makes no calls.
        Set<String> classes = metaUsergroup.getObjectRules().stream().map(MetaObjectRule::getClassId).collect(Collectors.toSet());
        for (String classId : classes) {
            // Only class id, group id and REMOVE mode are given; the four middle arguments stay
            // null.
            rules.changeRule(classId, groupname, null, null, null, null, ChangeModeEnum.REMOVE);
        }
    }

    @Override
    public void addInstance(String subjectId, String classId, Set<String> ids) throws SecadminException {
        // Callers see the refusal as the declared checked SecadminException, not an unchecked
        // exception.
        throw new SecadminException(new UnsupportedOperationException("addInstance"));
    }

    @Override
    public void deleteInstance(String subjectId, String classId, Set<String> ids) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("deleteInstance"));
    }

    @Override
    public String copyRightsToInstances(String sourceSubjectId, String destSubjectId, Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("copyRightsToInstances"));
    }
}

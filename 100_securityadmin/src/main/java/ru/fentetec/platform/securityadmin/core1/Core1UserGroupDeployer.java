/*
 * Supplies the object-rule removal step for user-group deployment through the rules object
 * inherited from the base class. Instance-level add, delete and copy are rejected with
 * SecadminException wrapping UnsupportedOperationException.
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
        String groupname = metaUsergroup.getGroupId();
        // Class ids are gathered into a set so that each class gets one REMOVE call even when
        // several rules share it. For example, rules on classes A, A and B give two calls.
        Set<String> classes = metaUsergroup.getObjectRules().stream().map(MetaObjectRule::getClassId).collect(Collectors.toSet());
        for (String classid : classes) {
            // Only the class and the group name identify the removal, and every attribute argument
            // is null.
            rules.changeRule(classid, groupname, null, null, null, null, ChangeModeEnum.REMOVE);
        }
    }

    /**
     * Callers get a SecadminException here rather than a silent no-op.
     */
    @Override
    public void addInstance(String groupid, String classid, Set<String> instances) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("addInstance"));
    }

    @Override
    public void deleteInstance(String groupid, String classid, Set<String> instances) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("deleteInstance"));
    }

    @Override
    public String copyRightsToInstances(String groupid, String classid, Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> objectRightsFunction) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("copyRightsToInstances"));
    }
}

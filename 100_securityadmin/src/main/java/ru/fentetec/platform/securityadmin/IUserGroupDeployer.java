/*
 * Declares operations that deploy user groups described by MetaUsergroup, grant or withdraw one
 * class instance for a set of user names, replace a subject's object rules on a class, and copy
 * rights to instances. The ISecadmin and IRules collaborators are supplied through setters rather
 * than a constructor.
 */
package ru.fentetec.platform.securityadmin;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaUsergroup;

public interface IUserGroupDeployer {

    /**
     * Passed to both deployGroup and deploySubGroups; what ADD and REPLACEMENT change is decided
     * by the implementation.
     */
    enum DeployMode{
        ADD,
        REPLACEMENT
    }

    void setSecadmin(ISecadmin secadmin);

    void setRules(IRules rules);

    void deployGroup(
            MetaUsergroup metaGroup,
            DeployMode mode
    ) throws SecadminException;

    /**
     * удаляет все привилегии с подчиненных групп, которых нет в графе
     */
    void deploySubGroups(
            MetaUsergroup metaGroup,
            DeployMode mode
    ) throws SecadminException;

    void addInstance(
            String className,
            String objectId,
            Set<String> userNames
    ) throws SecadminException;

    void deleteInstance(
            String className,
            String objectId,
            Set<String> userNames
    ) throws SecadminException;

    /**
     * Заменяет правила доступа субъекта к экземплярам класса данными правилами.
     */
    void changeAccessRules(
            String userName,
            String classId,
            Collection<MetaObjectRule> objectRules
    ) throws SecadminException;

    String copyRightsToInstances(
            String userName,
            String userId,
            Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> filterFunc
    ) throws SecadminException;
}

/*
 * Applies a group description to the security store in two steps. deployGroup creates or renames
 * the group, grants its class, method, criteria, transition and extra object rights, and then its
 * instance rules and object rights. deploySubGroups sets the groups it belongs to. Both need
 * setSecadmin and setRules first, since every step goes through those two and the uadm DAO is
 * reached through secadmin. In REPLACEMENT mode the subclass hook clears the old instance rules,
 * and memberships missing from the description are removed; the other rights are only added.
 */
package ru.fentetec.platform.securityadmin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaSubGroup;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.model.IUser;

/**
 * Применяет описание группы (MetaUsergroup) через ISecadmin и IRules. Снятие существующих правил
 * доступа к экземплярам при замене (REPLACEMENT) зависит от сервера БД и задаётся наследником.
 */
public abstract class AbstractUserGroupDeployer implements IUserGroupDeployer {

    protected ISecadmin secadmin;

    protected IRules rules;

    @Override
    public void setSecadmin(ISecadmin secadmin) {
        this.secadmin = secadmin;
    }

    @Override
    public void setRules(IRules rules) {
        this.rules = rules;
    }

    /**
     * Снимает правила доступа к экземплярам, которые есть у группы, перед заменой.
     */
    protected abstract void removeIfExistObjectRules(MetaUsergroup metaUsergroup) throws SecadminException;

    @Override
    public void deployGroup(MetaUsergroup metaGroup, DeployMode mode) throws SecadminException {
        final String groupId = metaGroup.getGroupId();
        // создаём группу если не создана, либо изменяем её наименование
        IUser group = uadmDao().getUser(groupId);
        if (group == null) {
            secadmin.createGroup(groupId, metaGroup.getName(), metaGroup.getDescription(), null);
        } else if (group.getFullName() == null || !group.getFullName().equals(metaGroup.getName())) {
            secadmin.editGroup(groupId, metaGroup.getName(), group.getDescription(), null);
        }

        for (MetaClassRights mcr : metaGroup.getClasses()) {
            secadmin.changeClassRights(mcr.getObjId(), groupId, mcr.getNotInMenu(), ChangeModeEnum.ADD);
        }
        for (MetaMethodRights mmr : metaGroup.getMethods()) {
            // Entries without a method object are skipped; the criteria and transition loops below
            // do the same.
            if (mmr.getMethod() != null) {
                secadmin.changeMethodRights(mmr.getClassId(), mmr.getMethod().getShortName(), groupId,
                        mmr.getMethod().getClassId(), ChangeModeEnum.ADD);
            }
        }
        for (MetaCriteriaRights mcr : metaGroup.getCriterias()) {
            if (mcr.getCriteria() != null) {
                secadmin.changeCriteriaRights(mcr.getClassId(), mcr.getCriteria().getShortName(), groupId, ChangeModeEnum.ADD);
            }
        }
        for (MetaTransitionRights mtr : metaGroup.getTrans()) {
            if (mtr.getTransition() != null) {
                secadmin.changeTransitionRights(mtr.getClassId(), mtr.getTransition().getShortName(), groupId, ChangeModeEnum.ADD);
            }
        }
        for (MetaObjectRightEx ex : metaGroup.getObjectRightExs()) {
            secadmin.changeObjectRightsEx(groupId, ex.getObjId(), ex.getClassId(), ex.getReferenceClassId(), ChangeModeEnum.ADD);
        }

        // Runs before the rule and right additions below, so the removal sees the state from
        // before this deployment.
        if (mode == DeployMode.REPLACEMENT) {
            removeIfExistObjectRules(metaGroup);
        }
        // правила и исключения, затем пересчёт прав на классы, где они есть
        Set<String> classes = new HashSet<>();
        for (MetaObjectRule rule : metaGroup.getObjectRules()) {
            rules.changeRule(rule.getClassId(), groupId, rule.getAttributeId(), rule.getAttributeValue(),
                    rule.getAttributeLevel(), rule.getAccessGroup(), ChangeModeEnum.ADD);
            classes.add(rule.getClassId());
        }
        for (MetaObjectRight right : metaGroup.getObjectRights()) {
            rules.changeObjectRight(groupId, right.getClassId(), right.getObjId(), right.isRejected(), ChangeModeEnum.ADD, null);
            classes.add(right.getClassId());
        }
        // Class ids go into a set so each class is recalculated once: three rules on class A and
        // one object right on class B give two setSubjClassRights calls.
        for (String classId : classes) {
            rules.setSubjClassRights(groupId, classId, ChangeModeEnum.ADD);
        }
    }

    /**
     * Включает группу в группы-владельцы из описания; при замене исключает её из групп, которых
     * в описании нет.
     */
    @Override
    public void deploySubGroups(MetaUsergroup metaGroup, DeployMode mode) throws SecadminException {
        final String groupId = metaGroup.getGroupId();
        // owners collects the groups named in the description, so the REPLACEMENT pass can tell
        // which current memberships to keep.
        Set<String> owners = new HashSet<>();
        for (MetaSubGroup msg : metaGroup.getSubgroups()) {
            owners.add(msg.getEqualId());
            secadmin.changeGroupWithGroup(groupId, msg.getEqualId(), ChangeModeEnum.ADD);
        }
        if (mode == DeployMode.REPLACEMENT) {
            // Example: description {A, B}, current memberships {A, C}. The loop above adds A and B
            // (A again), and this loop removes only C.
            for (MetaSubGroup existing : uadmDao().getGroupsIncludingGroup(groupId)) {
                if (!owners.contains(existing.getEqualId())) {
                    secadmin.changeGroupWithGroup(groupId, existing.getEqualId(), ChangeModeEnum.REMOVE);
                }
            }
        }
    }

    /**
     * Снимает имеющиеся правила субъекта на класс, выдаёт данные и пересчитывает его права на
     * экземпляры класса.
     */
    @Override
    public void changeAccessRules(String userName, String classId, Collection<MetaObjectRule> objectRules) throws SecadminException {
        // Existing rules are read and removed before the new ones are added, so a rule present in
        // both lists ends up added back instead of lost; an empty objectRules just clears the
        // subject's rules on the class.
        for (MetaObjectRule rule : uadmDao().getObjectRules(userName, classId)) {
            rules.changeRule(classId, userName, rule.getAttributeId(), rule.getAttributeValue(),
                    rule.getAttributeLevel(), rule.getAccessGroup(), ChangeModeEnum.REMOVE);
        }
        for (MetaObjectRule rule : objectRules) {
            rules.changeRule(classId, userName, rule.getAttributeId(), rule.getAttributeValue(),
                    rule.getAttributeLevel(), rule.getAccessGroup(), ChangeModeEnum.ADD);
        }
        // Recalculation comes last so the instance rights follow the final rule set.
        rules.setSubjClassRights(userName, classId, ChangeModeEnum.ADD);
    }

    /**
     * These three operations always fail with a SecadminException wrapping
     * UnsupportedOperationException unless a subclass overrides them.
     */
    @Override
    public void addInstance(String className, String objectId, Set<String> userNames) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("addInstance"));
    }

    @Override
    public void deleteInstance(String className, String objectId, Set<String> userNames) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("deleteInstance"));
    }

    @Override
    public String copyRightsToInstances(String userName, String userId,
            Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> filterFunc) throws SecadminException {
        throw new SecadminException(new UnsupportedOperationException("copyRightsToInstances"));
    }

    /**
     * Requires secadmin to implement IDao; the cast fails otherwise, and a null secadmin gives a
     * NullPointerException.
     */
    private IUadmDao uadmDao() {
        return ((IDao) secadmin).getUadmDao();
    }
}

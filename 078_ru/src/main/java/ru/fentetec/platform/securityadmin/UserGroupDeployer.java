/*
 * Brings a security group in line with its metamodel description. configure points the two DAOs at
 * their connections and hands them, with the current user name, to the secadmin object.
 * deployGroup looks the group up, creates or renames it, then grants class, method, criteria and
 * transition rights. deploySubGroups adds nesting links in a separate call. Both deploy methods
 * use the wiring that configure sets up, so configure runs first.
 */
package ru.fentetec.platform.securityadmin;

import java.sql.Connection;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaSubGroup;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.core.model.MetaUsergroup;

public class UserGroupDeployer implements IUserGroupDeployer {

    /**
     * The constructor supplies all three collaborators, and calls share them; configure only calls
     * their setters and never replaces them.
     */
    private final ISecadmin secadminPkg;
    private final IUadmDao uadmDao;
    private final IMetadataDao metadataDao;

    public UserGroupDeployer(ISecadmin secadminPkg, IUadmDao uadmDao, IMetadataDao metadataDao) {
        this.secadminPkg = secadminPkg;
        this.uadmDao = uadmDao;
        this.metadataDao = metadataDao;
    }

    @Override
    public void configure(Connection uadmConnection, Connection metamodelConnection, String currentUser) {
        uadmDao.setConnection(uadmConnection);
        metadataDao.setConnection(metamodelConnection);
        secadminPkg.setCurrentuser(currentUser);
        secadminPkg.setUadmDao(uadmDao);
        secadminPkg.setMetadataDao(metadataDao);
    }

    @Override
    public void deployGroup(MetaUsergroup metaUsergroup) throws SecadminException {
        //создаём группу если не создана, либо изменяем её наименование если не совпадает с тем, что в содержимом
        IUser group = uadmDao.getUser(metaUsergroup.getGroupId());
        if (group != null) {
            // A stored null full name counts as a mismatch and triggers editGroup. Stored "Admins"
            // against metadata "Administrators" triggers it too, while equal names make no call.
            if (group.getFullName() == null || !group.getFullName().equals(metaUsergroup.getName())) {
                secadminPkg.editGroup(metaUsergroup.getGroupId(), metaUsergroup.getName());
            }
        } else {
            secadminPkg.createGroup(metaUsergroup.getGroupId(), metaUsergroup.getName());
        }

        for (MetaClassRights mcr : metaUsergroup.getClasses()) {
            // Class rights are passed on without a null check, unlike the three loops below.
            secadminPkg.setClassRights(mcr.getObjId(), mcr.getSubjId(), mcr.getNotInMenu());
        }
        for (MetaMethodRights mmr : metaUsergroup.getMethods()) {
            // Entries whose method, criteria or transition reference is null are skipped without
            // error.
            if (mmr.getMethod() != null) {
                secadminPkg.setMethodRights(mmr.getClassId(), mmr.getMethod().getClassId(), mmr.getMethod().getShortName(), mmr.getSubjId());
            }
        }
        for (MetaCriteriaRights mcr : metaUsergroup.getCriterias()) {
            if (mcr.getCriteria() != null) {
                secadminPkg.setCriteriaRights(mcr.getClassId(), mcr.getCriteria().getShortName(), mcr.getSubjId());
            }
        }
        for (MetaTransitionRights mtr : metaUsergroup.getTrans()) {
            if (mtr.getTransition() != null) {
                secadminPkg.setTransitionRights(mtr.getClassId(), mtr.getTransition().getClassId(), mtr.getTransition().getShortName(), mtr.getSubjId());
            }
        }
    }

    @Override
    public void deploySubGroups(MetaUsergroup metaUsergroup) throws SecadminException {
        // An empty subgroup list makes no calls.
        for (MetaSubGroup msg : metaUsergroup.getSubgroups()) {
            secadminPkg.insertGroupToGroup(msg.getSubjId(), msg.getEqualId());
        }
    }
}

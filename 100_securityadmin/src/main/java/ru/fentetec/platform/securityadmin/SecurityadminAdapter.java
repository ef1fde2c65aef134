/*
 * Builds and wires one set of security administration components that share a single Secadmin and
 * AuditLogger. The DAO setters then hand the uadm and metadata DAOs to the secadmin and the logger
 * together. The DAOs must be set before the components are used, since the constructor gives them
 * none.
 */
package ru.fentetec.platform.securityadmin;

import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.license.DbiOptionManager;
import ru.fentetec.platform.securityadmin.license.OptionManager;

/**
 * Набор администратора безопасности на DAO uadm (Secadmin, Rules, UserGroupDeployer, журнал
 * аудита); все части делят один secadmin и одни DAO.
 */
public class SecurityadminAdapter implements ISecurityadminAdapter {

    private final Secadmin secadmin;
    private final AuditLogger auditLogger;
    private final IRules rules;
    private final IUserGroupDeployer userGroupDeployer;
    private final OptionManager optionManager;

    public SecurityadminAdapter() {
        secadmin = new Secadmin();
        auditLogger = new AuditLogger();
        rules = new Rules();
        userGroupDeployer = new UserGroupDeployer();
        optionManager = new DbiOptionManager();
        secadmin.setLogger(auditLogger);
        rules.setSecadmin(secadmin);
        rules.setAuditLogger(auditLogger);
        // ObjectRights gets the secadmin as its IDao and asks it for the uadm DAO on each init, so
        // a DAO set after construction is still reached.
        rules.setObjectRights(new ObjectRights(secadmin));
        // The deployer gets the same rules and secadmin instances, so its grants go through the
        // same audit logger.
        userGroupDeployer.setRules(rules);
        userGroupDeployer.setSecadmin(secadmin);
    }

    public void setCurrentUser(String currentUser) {
        secadmin.setCurrentUser(currentUser);
    }

    @Override
    public ISecadmin getSecadmin() {
        return secadmin;
    }

    @Override
    public IRules getRules() {
        return rules;
    }

    @Override
    public IUserGroupDeployer getUserGroupDeployer() {
        return userGroupDeployer;
    }

    @Override
    public OptionManager getOptionManager() {
        return optionManager;
    }

    @Override
    public void setUadmDao(IUadmDao uadmDao) {
        secadmin.setUadmDao(uadmDao);
        auditLogger.setUadmDao(uadmDao);
    }

    @Override
    public void setMetadataDao(IMetadataDao metadataDao) {
        secadmin.setMetadataDao(metadataDao);
        auditLogger.setMetadataDao(metadataDao);
    }
}

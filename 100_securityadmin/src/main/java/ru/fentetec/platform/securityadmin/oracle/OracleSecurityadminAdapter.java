/*
 * Creates the Oracle implementations of the security-admin components and wires them together, so
 * the getters return one linked set. The constructor gives the rules and the user-group deployer
 * the same secadmin instance and hands the rules to the deployer. DAOs arrive later through the
 * two setters, which route each one to the components that take it.
 */
package ru.fentetec.platform.securityadmin.oracle;

import ru.fentetec.platform.securityadmin.IRules;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.securityadmin.IUserGroupDeployer;
import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.license.LicenseManager;
import ru.fentetec.platform.securityadmin.license.OptionManager;
import ru.fentetec.platform.securityadmin.license.oracle.OracleOptionManager;
import ru.fentetec.platform.securityadmin.utils.ServiceUtils;

public class OracleSecurityadminAdapter implements ISecurityadminAdapter {

  /**
   * Resolved once when the class loads and shared by every adapter instance.
   */
  private final static LicenseManager LICENSE_MANAGER_SERVICE = ServiceUtils.lookup(LicenseManager.class);

  private final OracleSecadmin secadmin;
  private final IUserGroupDeployer userGroupDeployer;
  private final IRules rules;
  private final OracleOptionManager optionManager;

  public OracleSecurityadminAdapter() {
    secadmin = new OracleSecadmin();
    userGroupDeployer = new OracleUserGroupDeployer();
    rules = new OracleRules();
    optionManager = new OracleOptionManager();

    // Rules and deployer are both pointed at the one secadmin created above, so they work through
    // the same object.
    rules.setSecadmin(secadmin);
    getUserGroupDeployer().setRules(rules);
    getUserGroupDeployer().setSecadmin(secadmin);
    optionManager.setLicenseManager(LICENSE_MANAGER_SERVICE);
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
  public void setUadmDao(IUadmDao uadmDao) {
    // The same DAO object goes to both the secadmin and the option manager.
    secadmin.setUadmDao(uadmDao);
    optionManager.setUadmDao(uadmDao);
  }

  @Override
  public IUserGroupDeployer getUserGroupDeployer() {
    return userGroupDeployer;
  }

  @Override
  public void setMetadataDao(IMetadataDao metadataDao) {
    // Only the secadmin receives the metadata DAO.
    secadmin.setMetadataDao(metadataDao);
  }

  @Override
  public OptionManager getOptionManager() {
    return optionManager;
  }
}

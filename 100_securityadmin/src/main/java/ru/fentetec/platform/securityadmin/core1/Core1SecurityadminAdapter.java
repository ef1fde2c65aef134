/*
 * Wires one set of core1 security-admin parts together and exposes them through the adapter
 * interface. The constructor builds the secadmin, rules, user-group deployer and Oracle option
 * manager. It links the rules and the deployer to the same secadmin and gives the option manager a
 * license manager that is looked up once. The constructor sets no DAOs; they arrive later through
 * the setters.
 */
package ru.fentetec.platform.securityadmin.core1;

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

public class Core1SecurityadminAdapter implements ISecurityadminAdapter {

	/**
	 * Looked up once when the class loads and shared by every adapter instance.
	 */
	private static final LicenseManager LICENSE_MANAGER_SERVICE =
			ServiceUtils.lookup(LicenseManager.class);

	private final Core1Secadmin secadmin;
	private final IUserGroupDeployer userGroupDeployer;
	private final IRules rules;
	private final OracleOptionManager optionManager;

	public Core1SecurityadminAdapter() {
		secadmin = new Core1Secadmin();
		userGroupDeployer = new Core1UserGroupDeployer();
		rules = new Core1Rules();
		optionManager = new OracleOptionManager();

		// The rules share this secadmin with the deployer, so both work on one object.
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
		// One DAO instance goes to both the secadmin and the option manager.
		secadmin.setUadmDao(uadmDao);
		optionManager.setUadmDao(uadmDao);
	}

	@Override
	public IUserGroupDeployer getUserGroupDeployer() {
		return userGroupDeployer;
	}

	@Override
	public void setMetadataDao(IMetadataDao metaDao) {
		// Only the secadmin receives the metadata DAO.
		secadmin.setMetadataDao(metaDao);
	}

	@Override
	public OptionManager getOptionManager() {
		return optionManager;
	}

}

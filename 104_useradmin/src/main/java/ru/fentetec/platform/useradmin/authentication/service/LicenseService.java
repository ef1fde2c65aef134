/*
 * Checks license limits and verifies the license through the securityadmin option manager, but
 * only when the DATA connection service exists and reports the CORE database type; otherwise
 * checkOptions reports false and verifyLicense returns silently. Verification initialises the
 * license manager with the DATA connection's schema, credentials and URL, and the init and verify
 * steps are each skipped once the manager reports them done.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.license.LicenseManager;
import ru.fentetec.platform.securityadmin.license.LicenseManagerSettings;
import ru.fentetec.platform.securityadmin.license.OptionManager;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Service
public class LicenseService implements ILicenseService {

	private static final Logger log = LoggerFactory.getLogger(LicenseService.class);

	/** Максимальное количество пользователей в системе */
	private static final String MAX_USERS = "MAX_USERS";
	/** Максимальное количество администраторов в системе */
	private static final String MAX_ADMINS = "MAX_ADMINS";
	/** Максимальное количество компонентов useradmin */
	private static final String MAX_UADMINS = "MAX_UADMINS";
	/** Максимальное количество серверов приложений */
	private static final String MAX_APP_SRV = "MAX_APP_SRV";

	private final ConnectionServiceManager connectionServiceManager;
	private final SecadminFactory secadminFactory;
	
	public LicenseService(
			final ConnectionServiceManager connectionServiceManager,
			final SecadminFactory secadminFactory) {
		this.connectionServiceManager = connectionServiceManager;
		this.secadminFactory = secadminFactory;
	}

	@Override
	public boolean checkOptions() {
		OptionManager optionManager = getOptionManager();
		if (optionManager == null) {
			return false;
		}

		try {
			log.info("Check license values...");
			// Checks run in the order users, admins, useradmin components, application servers and
			// stop at the first failing key, so later keys are neither checked nor logged.
			if (!checkValue(optionManager, MAX_USERS) || 
					!checkValue(optionManager, MAX_ADMINS) ||
					!checkValue(optionManager, MAX_UADMINS) ||
					!checkValue(optionManager, MAX_APP_SRV)) {
				return false;
			}
		} catch (SecadminException e) {
			log.error("Check license values... fail");
			return false;
		}
		log.info("Check license values... ok");
		return true;
	}

	@Override
	public void verifyLicense() throws SecadminException {
		OptionManager optionManager = getOptionManager();
		if (optionManager == null) {
			return;
		}
		// A missing license manager means there is nothing to verify, so no exception is raised.
		LicenseManager licenseManager = optionManager.getLicenseManager();
		if (licenseManager == null) {
			return;
		}
		verifyLicense(licenseManager, connectionServiceManager.get(ConnectionService.ConnectionServiceName.DATA));
	}

	private void verifyLicense(LicenseManager licenseManager, ConnectionService connectionService) throws SecadminException {
		// Once the manager reports it is initialised, later calls skip init, so changed connection
		// properties are not passed to it again.
		if(!licenseManager.isInit()) {
			log.info("Init license connect...");
			LicenseManagerSettings settings = createSettings(connectionService);
			licenseManager.init(settings);
			log.info("Init license connect... ok");
		}
		if(!licenseManager.isVerifiedLicense()) {
			log.info("Verify license...");
			// A license that fails verification raises SecadminException, which propagates to the
			// caller of verifyLicense.
			if(!licenseManager.verifyLicense()) {
				log.error("Verify license... error");
				throw new SecadminException("License check fail");
			}
			log.info("Verify license... ok");
		}
	}

	private OptionManager getOptionManager() {
		ConnectionService connectionService = connectionServiceManager.get(ConnectionService.ConnectionServiceName.DATA);
		if (connectionService == null) {
			return null;
		}
		// The database type is read from the DATA connection service itself rather than from the
		// global ORM configuration.
		OrmConfigurationProperties.DatabaseType dataType = connectionService.getDatabaseType();
		if (dataType != OrmConfigurationProperties.DatabaseType.CORE) {
			return null;
		}
		ISecurityadminAdapter secadmin = secadminFactory.get();
		return secadmin.getOptionManager();
	}

	private LicenseManagerSettings createSettings(ConnectionService connectionService) {
		ConnectionConfigurationProperties props = connectionService.getProperties();
		LicenseManagerSettings settings = new LicenseManagerSettings();
		// The schema name becomes the license owner alongside the connection's login and URL.
		settings.setOwner(props.getSchema());
		settings.setUsername(props.getUsername());
		settings.setPassword(props.getPassword());
		settings.setUri(props.getUrl());
		return settings;
	}
	
	private boolean checkValue(OptionManager optionManager, String pid) throws SecadminException {
		// Failing keys are logged by name before the result is returned.
		boolean result = optionManager.checkValue(pid);
		if(!result) {
			log.error("Check license values {} no verified", pid);
		}
		return result;
	}
}

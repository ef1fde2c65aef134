/*
 * Contract for checking licensed option limits and verifying the license, which may throw
 * SecadminException.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import ru.fentetec.platform.securityadmin.SecadminException;

public interface ILicenseService {

	boolean checkOptions();

	void verifyLicense() throws SecadminException;

}

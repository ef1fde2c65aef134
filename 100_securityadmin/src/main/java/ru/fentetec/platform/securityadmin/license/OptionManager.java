/*
 * Contract for querying product options by pid: whether one is enabled, its value, its check
 * result and its limit, with an attachable LicenseManager.
 */
package ru.fentetec.platform.securityadmin.license;

import ru.fentetec.platform.securityadmin.SecadminException;

public interface OptionManager {

    void setLicenseManager(LicenseManager licenseManager);

    LicenseManager getLicenseManager();

    boolean isOptionEnabled(String pid) throws SecadminException;

    String getValue(String pid) throws SecadminException;

    boolean checkValue(String pid) throws SecadminException;

    String getLimit(String pid) throws SecadminException;
}

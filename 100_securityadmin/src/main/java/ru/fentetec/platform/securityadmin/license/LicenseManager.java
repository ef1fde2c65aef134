/*
 * Contract for a license backend: init takes settings, verifyLicense checks the license, and
 * getLimit and checkValue answer per-attribute queries.
 */
package ru.fentetec.platform.securityadmin.license;

import ru.fentetec.platform.securityadmin.SecadminException;

public interface LicenseManager {
    boolean isInit();
    boolean isVerifiedLicense();

    void init(LicenseManagerSettings settings) throws SecadminException;

    boolean verifyLicense() throws SecadminException;

    String getLimit(String attrName) throws SecadminException;

    boolean checkValue(String attrName) throws SecadminException;
}

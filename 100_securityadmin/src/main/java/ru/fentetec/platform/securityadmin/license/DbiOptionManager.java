/*
 * Answers option queries with a fixed rule instead of a lookup. isOptionEnabled reports true for
 * one name only. The value, check and limit queries and getLicenseManager all throw
 * UnsupportedOperationException, and a license manager passed in is discarded.
 */
package ru.fentetec.platform.securityadmin.license;

import ru.fentetec.platform.securityadmin.SecadminException;

public class DbiOptionManager implements OptionManager {
    private final static String UAUTH_EXT = "UAUTH_EXT";

    @Override
    public void setLicenseManager(LicenseManager licenseManager) {

    }

    @Override
    public LicenseManager getLicenseManager() {
        throw new UnsupportedOperationException("DbiOptionManager.getLicenseManager");
    }

    @Override
    public boolean isOptionEnabled(String pid) throws SecadminException {
        // The comparison ignores case, so "uauth_ext" also counts, and a null pid gives false.
        if (UAUTH_EXT.equalsIgnoreCase(pid))
            return true;
        else
            return false;
    }

    @Override
    public String getValue(String pid) throws SecadminException {
        throw new UnsupportedOperationException("DbiOptionManager.getValue");
    }

    @Override
    public boolean checkValue(String pid) throws SecadminException {
        throw new UnsupportedOperationException("DbiOptionManager.checkValue");
    }

    @Override
    public String getLimit(String pid) throws SecadminException {
        throw new UnsupportedOperationException("DbiOptionManager.getLimit");
    }
}

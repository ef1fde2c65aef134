/*
 * Implements the LicenseManager contract with fixed answers: the status and check methods return
 * false, getLimit returns null, and init ignores its settings. The nested Settings class holds
 * connection values set through setters and derives the server from the URI.
 */
package ru.fentetec.platform.securityadmin.license.oracle;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.license.LicenseManager;
import ru.fentetec.platform.securityadmin.license.LicenseManagerSettings;

public class OracleLicenseManager implements LicenseManager {
    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public boolean isVerifiedLicense() {
        return false;
    }

    @Override
    public void init(LicenseManagerSettings settings) throws SecadminException {

    }

    @Override
    public boolean verifyLicense() throws SecadminException {
        return false;
    }

    @Override
    public String getLimit(String optionName) throws SecadminException {
        return null;
    }

    @Override
    public boolean checkValue(String optionName) throws SecadminException {
        return false;
    }

    /**
     * Plain holder for connection values; server has no setter of its own and is only filled in by
     * setUri.
     */
    public static class Settings {
        private String uri;
        private String server;
        private String owner;
        private String username;
        private String password;

        public void setUri(String uri) {
            this.uri = uri;
            // Keeps the text between the first and second '@', so "app@db:1521/svc" gives
            // "db:1521/svc"; a URI without '@' makes index 1 throw ArrayIndexOutOfBoundsException.
            server = uri.split("@")[1];
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}

/*
 * Implements the license contract by opening a standalone connection from the given settings and
 * handing license checks and option-limit lookups to an InstallationManager. init must succeed
 * first: it sets up logging and the connection once, then sets the init flag that every later
 * public call checks through verifyInit. verifyLicense creates the InstallationManager that
 * getLimit reads, so getLimit relies on verifyLicense having run first. The two flags are the only
 * state callers can query.
 */
package ru.fentetec.platform.useradmin.license.oracle;

import java.io.IOException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Arguments;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.exceptions.ConnectionException;
import ru.fentetec.platform.pjadmin.installation.Installation;
import ru.fentetec.platform.pjadmin.installation.InstallationManager;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.license.LicenseManager;
import ru.fentetec.platform.securityadmin.license.LicenseManagerSettings;

public class OracleLicenseManager implements LicenseManager {

    private StandaloneConnection standaloneConnection;

    private InstallationManager installationManager;

    private boolean init;

    private boolean verifiedLicense;

    public OracleLicenseManager() {}

    @Override
    public boolean isInit() {
        return init;
    }

    @Override
    public boolean isVerifiedLicense() {
        return verifiedLicense;
    }

    @Override
    public void init(final LicenseManagerSettings settings) throws SecadminException {
        // A repeated call returns at once, so settings passed to a later call are ignored.
        if (init) {
            return;
        }
        this.standaloneConnection = StandaloneConnection.get();
        var args = new Arguments.Builder()
                .setLogLevel(Level.INFO)
                .setServer(settings.getServer())
                .setOwner(settings.getOwner())
                .setUsername(settings.getUsername())
                .setPassword(settings.getPassword())
                .build();
        // Logging is set up from the same arguments before the connection, at INFO level
        // regardless of the settings.
        Log.get().init(args);
        try {
            standaloneConnection.init(args);
        } catch (IOException ignore) {}
        try {
            // A connection failure is rethrown as SecadminException before init is set, so init
            // stays false and a later call starts over.
            standaloneConnection.createConnection(settings.getUri(), StandaloneConnection.Role.UADMIN);
        }catch (ConnectionException ce) {
            throw new SecadminException(ce);
        }
        this.init = true;
    }

    @Override
    public boolean verifyLicense() throws SecadminException {
        // The flag is cleared first, so if verifyInit throws or the check fails, isVerifiedLicense
        // reports false.
        verifiedLicense = false;
        verifyInit();
        // Each call builds a new manager and replaces the one getLimit reads.
        installationManager = new InstallationManager();
        verifiedLicense = installationManager.verifyLicense();
        return verifiedLicense;
    }

    public String getLimit(final String optionName) throws SecadminException {
        verifyInit();
        Installation installation = installationManager.getInstallation();
        // Null comes back both when there is no installation and when the option name is not
        // found, so callers cannot tell these cases apart.
        if (installation == null) {
            return null;
        }
        SysOption option = installation.getOption(optionName);
        if (option == null) {
            return null;
        }
        return option.getLimit();
    }

    public boolean checkValue(final String value) throws SecadminException {
        verifyInit();
        return InstallationManager.checkValidValue(value, true, false);
    }

    private void verifyInit() throws SecadminException {
        if (!init) {
            throw new SecadminException("OracleLicenseManager not init");
        }
    }
}

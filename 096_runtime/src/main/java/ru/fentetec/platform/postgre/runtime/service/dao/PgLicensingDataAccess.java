/*
 * Checks the installed license through the shared LicContainer before DBI work proceeds. Only
 * checkLicense has behaviour; the other three methods throw NotImplemented. checkLicense either
 * returns normally or throws a RuntimeException that names the gate which failed.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.postgre.runtime.installation.LicContainer;

public class PgLicensingDataAccess implements LicensingDataAccess
{
    private static final String OPTIONS_INSTALLATION_ID = "INSTALLATION_ID";
    private static final String OPTIONS_2MCA_DBI = "2MCA_DBI";

    @Override
    public void checkAutoLogonLicense()
    {
        throw new NotImplemented("LicensingDataAccess");
    }

    @Override
    public void checkUserGroupLicense()
    {
        throw new NotImplemented("LicensingDataAccess");
    }

    @Override
    public void checkLicense() {
        // First gate: it passes if the INSTALLATION_ID option exists or the IDE license contains
        // DBI, and either one is enough.
        if (!(LicContainer.get().isOptionExists(OPTIONS_INSTALLATION_ID) || LicContainer.get().isIDELicContainsDBI())) {
            // лиценция не покрывает СПО DBI
            throw new RuntimeException("Checking license failed.");
        }
        // Second, independent gate for the 2MCA_DBI option, with the same IDE bypass, so an IDE
        // license that contains DBI passes both gates.
        if (!(LicContainer.get().isOptionExists(OPTIONS_2MCA_DBI) || LicContainer.get().isIDELicContainsDBI())) {
            // лиценция не покрывает СПО DBI
            throw new RuntimeException("Checking license option '2MCA_DBI' failed.");
        }

    }//checkLicense

    @Override
    public LicenseData getLicenseData(String publication)
    {
        throw new NotImplemented("LicensingDataAccess");
    }
}

/*
 * Opens a local session once for the class and checks the licence behaviour when no lic.* settings
 * exist. checkLicense must throw with the message "Checking license failed.", option 2MCA_DBI must
 * report disabled, and lic_mgr.get_status must give NOT EXISTS. The session is closed in
 * @AfterClass.
 */
package ru.fentetec.platform.postgre.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.core.lic_mgr;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.SystemOptions;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Without a licence package (no lic.* settings) the registered PostgreSQL licence checks refuse.
 */
public class LicenceCheckTest {

    @BeforeClass
    public static void establish() {
        LocalSession.open();
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    @Test
    public void licenceCheckRefusesWithoutALicence() {
        // Only RuntimeException is caught. The AssertionError thrown by fail() is an Error, so it
        // passes this catch and the test fails as intended.
        try {
            LicensingDataAccess.getInstance().checkLicense();
            fail("the licence check passed without a licence");
        } catch (RuntimeException e) {
            assertEquals("Checking license failed.", e.getMessage());
        }
    }

    @Test
    public void noOptionIsLicensedWithoutALicence() {
        assertFalse(SystemOptions.getInstance().checkOptionEnabled("2MCA_DBI"));
        assertEquals("NOT EXISTS", new lic_mgr().get_status(new Varchar2("IBS"), new Varchar2("BGP.MAX_SLAVES"), null).getValue());
    }
}

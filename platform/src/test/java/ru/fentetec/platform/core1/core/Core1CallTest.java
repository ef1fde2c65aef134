package ru.fentetec.platform.core1.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.LicensingDataAccessImpl;

/**
 * The Core1 wrappers send PL/SQL blocks to the core schema. Here they run on the local PostgreSQL,
 * whose driver refuses the block: the call they built comes back in the error, and a licence check
 * that gets no answer refuses.
 */
public class Core1CallTest {

    @BeforeClass
    public static void establish() {
        LocalSession.open();
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    @Test
    public void licMgrCallsTheAuditorSchema() {
        try {
            new lic_mgr().get_limit(new Varchar2("OWNER"), new Varchar2("USERS"));
            fail("PostgreSQL ran a PL/SQL block");
        } catch (CoreRuntimeException e) {
            // the call text is the id of the error
            assertTrue(e.equalsTo("begin ? := " + GlobalSettings.get().getDbAuditorName() + ".lic_mgr.get_limit(?, ?); end;"));
            assertTrue(e.getCause() instanceof SQLException);
        }
    }

    @Test
    public void licenceCheckWithoutAnswerRefuses() {
        for (int i = 0; i < 2; i++) {
            try {
                new LicensingDataAccessImpl().checkLicense();
                fail("the licence check passed without the core schema");
            } catch (RuntimeException e) {
                assertTrue(e.getCause() instanceof SQLException);
            }
        }
    }
}

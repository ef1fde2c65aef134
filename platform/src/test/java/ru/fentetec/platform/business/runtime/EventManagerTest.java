package ru.fentetec.platform.business.runtime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core1.orm.Core1User;

/**
 * Events of a session opened on the local PostgreSQL.
 */
public class EventManagerTest {

    private static AppAdm adm;

    @BeforeClass
    public static void establish() throws Exception {
        LocalSession.open();
        Core1User user = new Core1User();
        user.setUserName("EVENT_T_USER");
        user.setOsUser("event");
        user.setOsDomain("LOCAL");
        adm = AppAdm.get(CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()));
        adm.open(user, "http-event-t", false);
    }

    @AfterClass
    public static void revoke() {
        try {
            adm.closeQuietly();
        } finally {
            LocalSession.close();
        }
    }

    /**
     * In scripts mode a block is run only by the session whose id its event text holds; the same
     * digits in the time or in the id of another session do not count.
     */
    @Test
    public void aBlockOfAnotherSessionIsNotTakenForThisOne() throws Exception {
        long id = OperationContext.get().getSessionId();
        Method isTestSession = EventManager.class.getDeclaredMethod("isTestSession", String.class);
        isTestSession.setAccessible(true);
        String other = "EVENT_EXECUTE: 10:" + id + ":05 получено уведомление (10:" + id + ":05 01/02/2024) от пользователя\r\n"
                + " U - OS (U - INFO - " + id + "7) :\r\nВыполнен запрос с кодом 3:\nBEGIN NULL; END;";
        String own = other.replace(id + "7)", id + ")");
        assertFalse((Boolean) isTestSession.invoke(null, other));
        assertTrue((Boolean) isTestSession.invoke(null, own));
    }
}

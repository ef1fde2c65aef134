/*
 * Starts and stops the platform container in a plain JVM and checks the settings, the startup and
 * shutdown events and the databases it brings up. It then checks that session backends dispose the
 * items they hold. RecordingListener, registered for both container events, appends to a static
 * list; the first test clears the list, and the order of its entries shows initialization first
 * and shutdown last. The second test runs both HTTP session backends over a proxy-built session
 * that keeps its attributes in a map.
 */
package ru.fentetec.platform.core.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpSession;

import org.junit.Test;

import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * The container started and stopped in a plain JVM with the settings of platform/src/main/resources
 * (the database unit "main" on the local PostgreSQL).
 */
public class ContainerBootstrapTest {

    /**
     * Registered for both container events in the test resources; notes what each event found.
     */
    public static class RecordingListener implements ContainerInitializedEventListener, ContainerShutdownEventListener {

        /**
         * Static, so the test reads what was recorded without holding a listener instance; it
         * lives across tests and is cleared before the container starts.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        public void onContainerInitialized(ContainerInitializedEvent event) {
            // Produces an entry such as "initialized: owner IBS, unit true", which the test
            // compares character for character.
            events.add("initialized: owner " + GlobalSettings.get().getDbOwnerName() + ", unit " + unitReachable());
        }

        @Override
        public void onContainerShutdown(ContainerShutdownEvent event) {
            events.add("shutdown: unit " + unitReachable());
        }

        /**
         * Exceptions while connecting or validating come back as false instead of propagating;
         * isValid waits up to 3 seconds.
         */
        private static boolean unitReachable() {
            try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection()) {
                return cn.isValid(3);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Stands in the operation context for a unit; the test opens no Hibernate session with it.
     */
    private static DAO newDao() {
        return new DAO(CDAContainer.get().getDatabaseUnit("main")) {
            @Override
            protected SessionFactory getSessionFactory() {
                // Any attempt to open a Hibernate session through this DAO fails at once.
                throw new UnsupportedOperationException();
            }
        };
    }

    @Test
    public void startsWithSettingsAndDatabasesStopsInReverse() {
        // Taken before startup so the start time can be required to fall on or after it.
        long before = System.currentTimeMillis();
        RecordingListener.events.clear();
        ContainerBootstrap.initalizeContainer();
        try {
            assertTrue(ContainerBootstrap.getStartTime() >= before);
            // Defaults of GlobalSettings are filled in for keys settings.xml leaves out.
            assertEquals("appserver", GlobalSettings.get().getContainerSetting("web.api.impl"));
            assertEquals("10", GlobalSettings.get().getContainerSetting("lock.count"));
            assertEquals("true", GlobalSettings.get().getContainerSetting("object.version.check"));
            // Exactly one entry so far: initialization fired once and no shutdown has happened.
            assertEquals(1, RecordingListener.events.size());
            assertEquals("initialized: owner IBS, unit true", RecordingListener.events.get(0));
            assertFalse(ContainerBootstrap.getFullHostName().isEmpty());

            // A local session context on an operation context, as the test framework sets it up:
            // revoking the operation disposes the session's state.
            final boolean[] disposed = new boolean[1];
            MapBackend backend = new MapBackend();
            OperationContext.establish(newDao());
            // The operation context comes first, because the local session is established on it.
            SessionContext.establishLocal(backend);
            // Establishing the session also makes a transaction context current, and the revoke
            // below removes it again.
            assertTrue(TransactionContext.get() != null);
            Disposable disposable = () -> disposed[0] = true;
            SessionContext.get().setSessionAttribute("disposable", disposable);
            // storing the same object again keeps it alive
            SessionContext.get().setSessionAttribute("disposable", disposable);
            assertFalse(disposed[0]);
            assertFalse(SessionContext.get().isAuthenticated());
            // Revoking the operation ends the session: the stored Disposable is disposed and the
            // transaction context is cleared.
            OperationContext.revoke();
            assertFalse(OperationContext.isEstablished());
            assertTrue(disposed[0]);
            assertTrue(TransactionContext.get() == null);
        } finally {
            // In finally, so a failed assertion still stops the container and fires the shutdown
            // event that the later checks count on.
            ContainerBootstrap.shutdownContainer();
        }
        assertEquals(2, RecordingListener.events.size());
        // The unit still answers during the shutdown event, so listeners run before the databases
        // are closed.
        assertEquals("shutdown: unit true", RecordingListener.events.get(1));
        boolean databasesDown = false;
        // After shutdown CDAContainer.get fails with an AssertionError, and that error is taken as
        // the sign that the databases are gone.
        try {
            CDAContainer.get();
        } catch (AssertionError e) {
            databasesDown = true;
        }
        assertTrue(databasesDown);
    }

    /**
     * A new HTTP session of the servlet API given that keeps its attributes in a map.
     */
    private static <T> T newSession(Class<T> api) {
        Map<String, Object> attributes = new HashMap<>();
        // Only isNew, getAttribute and setAttribute behave like a session; every other method
        // returns null.
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "isNew":
                return true;
            case "getAttribute":
                return attributes.get(args[0]);
            case "setAttribute":
                return attributes.put((String) args[0], args[1]);
            default:
                return null;
            }
        }));
    }

    @Test
    public void httpSessionBackendsDisposeTheirItemsOnResetAndDispose() {
        final int[] disposed = new int[1];
        // The same checks run on the jakarta-based container backend and on the javax-based web
        // API backend.
        for (ContextBackend backend : new ContextBackend[] { new HttpSessionBackend(newSession(HttpSession.class)),
                new ru.fentetec.platform.web.api.HttpSessionBackend(newSession(javax.servlet.http.HttpSession.class)) }) {
            // The counter is reset for each backend, so both rounds start at zero.
            disposed[0] = 0;
            backend.putAttribute("disposable", (Disposable) () -> disposed[0]++);
            // reset disposes the stored item once, bringing the count to 1.
            backend.reset();
            assertEquals(1, disposed[0]);
            backend.putAttribute("disposable", (Disposable) () -> disposed[0]++);
            // The item stored after reset is disposed by dispose, bringing the count to 2, which
            // also shows the backend stays usable after reset.
            backend.dispose();
            assertEquals(2, disposed[0]);
        }
    }
}

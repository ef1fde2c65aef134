package ru.fentetec.platform.core.container;

import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * The container with the settings of platform/src/main/resources (the local PostgreSQL) and a local
 * session on an operation of the unit "main", as the test framework sets them up; no Hibernate
 * session is opened.
 */
public final class LocalSession {

    private LocalSession() {
    }

    /**
     * Starts the container, sets the given container settings (key, value, key, value ...) and
     * establishes the operation and the local session.
     */
    public static void open(String... settings) {
        ContainerBootstrap.initalizeContainer();
        for (int i = 0; i + 1 < settings.length; i += 2) {
            GlobalSettings.get().getContainerSettings().setProperty(settings[i], settings[i + 1]);
        }
        OperationContext.establish(new DAO(CDAContainer.get().getDatabaseUnit("main")) {
            @Override
            protected SessionFactory getSessionFactory() {
                throw new UnsupportedOperationException();
            }
        });
        SessionContext.establishLocal();
    }

    /**
     * Revokes the operation (disposing the session) and stops the container.
     */
    public static void close() {
        try {
            OperationContext.revoke();
        } finally {
            ContainerBootstrap.shutdownContainer();
        }
    }
}

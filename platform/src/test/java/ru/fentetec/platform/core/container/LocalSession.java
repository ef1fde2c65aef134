package ru.fentetec.platform.core.container;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.authentication.UserAuthenticator;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * The container with the settings of platform/src/main/resources (the local PostgreSQL) and a local
 * session on an operation of the unit "main", as the test framework sets them up; no Hibernate
 * session is opened. The platform's schema (db/schema.sql) is applied to that database once per JVM.
 */
public final class LocalSession {

    private static final String SCHEMA = "db/schema.sql";

    private static boolean schemaApplied;

    private LocalSession() {
    }

    /**
     * Starts the container, sets the given container settings (key, value, key, value ...) and
     * establishes the operation and the local session.
     */
    public static void open(String... settings) {
        if (!schemaApplied) {
            applySchema();
            schemaApplied = true;
        }
        if (settings.length > 0) {
            // the settings are in place before the container's listeners look services up
            Properties container = new Properties();
            try (InputStream in = LocalSession.class.getResourceAsStream("/settings.xml")) {
                container.loadFromXML(in);
                for (int i = 0; i + 1 < settings.length; i += 2) {
                    container.setProperty(settings[i], settings[i + 1]);
                }
                java.io.File file = java.io.File.createTempFile("settings", ".xml");
                file.deleteOnExit();
                try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    container.storeToXML(out, null);
                }
                System.setProperty("ibso.container.settings", file.getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ContainerBootstrap.initalizeContainer();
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

    /**
     * Applies db/schema.sql to the database of the pool "main" of datasource-settings.xml.
     */
    public static void applySchema() {
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        try (InputStream in = LocalSession.class.getClassLoader().getResourceAsStream(SCHEMA);
             Connection cn = DriverManager.getConnection(ds.getProperty("tomcat-0.driver-url"),
                     ds.getProperty("tomcat-0.user"), ds.getProperty("tomcat-0.password"));
             Statement st = cn.createStatement()) {
            if (in == null) {
                throw new IllegalStateException(SCHEMA + " not found");
            }
            st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("Unable to apply " + SCHEMA, e);
        }
    }

    /**
     * Logs the user in on the current contexts as SessionContext.login does once its licence
     * check has passed (the check stays in force): the user of that name (as UserAuthenticator
     * takes one), marked administrator or not, and the session registered.
     */
    public static void login(String user) throws Exception {
        SessionContext context = SessionContext.get();
        User authenticated = new UserAuthenticator(UserDataAccess.getInstance().getUserByName(user)).authenticate();
        context.setAdministrator(authenticated);
        context.setAuthenticatedUser(authenticated);
        context.registerSession(false);
    }
}

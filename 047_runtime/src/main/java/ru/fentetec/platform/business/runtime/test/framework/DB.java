/*
 * Manages one test database session per thread. The static block boots the container once when the
 * class loads. initialize reads credentials from the settings file when none are set, creates a
 * MapBackend, establishes the operation and session contexts, logs in and marks the thread
 * initialized. deinitialize logs out and revokes the operation context, and callStoredProcedure
 * runs statements on the connection of the current operation context. All session state lives in
 * ThreadLocals, so each test thread must initialize its own session.
 */
package ru.fentetec.platform.business.runtime.test.framework;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import junit.framework.Assert;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.MapBackend;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Управление тестовой метабазой данных
 */
public class DB {

    private static ThreadLocal<ContextBackend> backend = new ThreadLocal<ContextBackend>();
    private static ThreadLocal<String> user = new ThreadLocal<String>();
    private static ThreadLocal<String> password = new ThreadLocal<String>();
    private static ThreadLocal<Boolean> initialized = new ThreadLocal<Boolean>();


    static final String SETTINGS_FILE_NAME = "junit-settings.xml";

    private static final String TEST_USER_PROPERTY = "test.user";

    private static final String TEST_PASS_PROPERTY = "test.password";

    static {
        try {
            // This sets the flag only for the thread that loads the class; other threads start
            // with null, which is why initialize treats null as not initialized.
            initialized.set(false);
            ContainerBootstrap.initalizeContainer();
        } catch (Exception e) {
            e.printStackTrace();
            throw new CoreRuntimeException(e);
        }
    }

    private DB() {
    }

    /**
     * Runs one initialize and deinitialize cycle as a standalone check and reports it through the
     * exit status: 1 on failure, 0 on success.
     */
    public static void main(String [] args){
        try {
            DB.initialize();
        } catch (Throwable e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            System.exit(1);
        } finally {
            DB.deinitialize();
        }

        System.exit(0);
    }

    /**
     * Инициализация соединения с БД.
     * Имя и пароль тестового пользователя берутся из файла junit-settings.xml,
     * значения свойств test.user и test.password.
     */
    public static void initialize() {
        // Both null and false mean no session yet, so a repeated call on an initialized thread
        // does nothing.
        if (initialized.get() == null || !initialized.get()) {
            // Credentials set through initialize(String, String) take precedence; the settings
            // file is read only for values that are still null.
            if (user.get() == null) {
                Properties props = Configurator.getPropertySettings(SETTINGS_FILE_NAME);
                if (props != null) user.set(props.getProperty(TEST_USER_PROPERTY));
            }
            if (password.get() == null) {
                Properties props = Configurator.getPropertySettings(SETTINGS_FILE_NAME);
                if (props != null) password.set(props.getProperty(TEST_PASS_PROPERTY));
            }
            backend.set(new MapBackend());
            try {
                initializeContext();
                try {
                    SessionContext.get().login(user.get(), password.get(), ContainerBootstrap.getFullHostName(), false, false);
                } catch (Exception e) {
                    // If login fails, the just-established operation context is revoked so the
                    // thread is not left half-initialized; the outer catch then wraps the error.
                    deinitializeContext();
                    throw e;
                }
                initialized.set(true);
                Context.synchronizeUserContext();
                executor.get_debug_text();
            } catch (Exception e) {
                e.printStackTrace();
                throw new CoreRuntimeException(e);
            }
        }
    }

    /**
     * Инициализация подключения к БД
     *
     * @param user     имя пользователя
     * @param password пароль пользователя
     */
    public static void initialize(String user, String password) {
        // Switching credentials first logs out the running session, then reuses the no-argument
        // path with the new values already stored.
        if (Boolean.TRUE.equals(initialized.get())) {
            deinitialize();
        }
        DB.user.set(user);
        DB.password.set(password);
        initialize();
    }

    /**
     * Закрытие подключения к БД
     */
    public static void deinitialize() {
        // The flag is cleared before logout, so a failed logout still lets a later initialize
        // start over; the finally block revokes the operation context even then.
        initialized.set(false);
        try {
            SessionContext.get().logout();
        } catch (Exception e) {
            e.printStackTrace();
            throw new CoreRuntimeException(e);
        } finally {
            deinitializeContext();
        }
    }


    //
    // Протистовый контекст работы с базой данный
    //
    public static void initializeContext() {
        // The operation context must exist before login, since SessionContext.get() is used right
        // after this in initialize.
        OperationContext.establish(TestDAO.get());
        SessionContext.establishLocal(backend.get());
    }

    public static void deinitializeContext() {
        OperationContext.revoke();
    }

    /**
     * Вызов хранимой процедуры
     *
     * @param pocedure название хранимой процедуры
     */
    public static void callStoredProcedure(String pocedure) {
        // The name is wrapped in an anonymous block, for example "pkg.proc(1)" becomes "begin
        // pkg.proc(1); end;", and any SQLException becomes a JUnit failure rather than a thrown
        // exception.
        String sql = "begin " + pocedure + "; end;";
        PreparedStatement ps = null;
        try {
            ps = OperationContext.get().getCurrentConnection().prepareStatement(sql);
            ps.executeUpdate();
        } catch (SQLException e) {
            Assert.fail(e.getMessage());
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Вызов хранимой процедуры
     *
     * @param pocedure название хранимой процедуры в нотации Varchar2
     */
    public static void callStoredProcedure(Varchar2 pocedure) {
        callStoredProcedure(pocedure.getValue());
    }

}

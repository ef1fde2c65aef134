package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core1.impl.UserSessionService73Impl;
import ru.fentetec.platform.core1.impl.UserSessionServiceApi10Impl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Chooses its one implementation once, when the class loads: API 1.0 if Core1Info already holds a
 * version of 1.0 or more, otherwise 7.3, which also covers a null version. Callers must therefore
 * store the detected version before the first get().
 */
public abstract class UserSessionService {

    protected static final ILogger LOGGER = Logger.getLogger(UserSessionService.class);

    private static UserSessionService instance;

    static {
        Version apiVersion = Core1Info.get().getUserSessionServiceApiVersion();
        // Any version below 1.0, or a missing version, gives UserSessionService73Impl, and the
        // choice is not revisited.
        if (apiVersion != null && apiVersion.ge("1.0")) {
            instance = new UserSessionServiceApi10Impl();
        } else {
            instance = new UserSessionService73Impl();
        }
    }

    public static UserSessionService get() {
        return instance;
    }

    public abstract boolean isLockTouchDisabled();

    public abstract boolean isMigrationEnabled();

    /**
     * The int session id returned here is the value that closeSession and setHost take later.
     */
    public abstract Integer openSession(Connection conn, User user, String httpSessionId, boolean retry, Properties properties)
            throws SQLException, SessionLimitExceededException;

    public abstract void closeSession(Connection conn, Integer sessionId)
            throws SQLException;

    public abstract void setHostName(Connection conn, Integer sessionId, String httpSessionId, String hostName)
            throws SQLException;

    public abstract void setHost(Connection conn, Integer sessionId, String httpSessionId, String hostName)
            throws SQLException;

}

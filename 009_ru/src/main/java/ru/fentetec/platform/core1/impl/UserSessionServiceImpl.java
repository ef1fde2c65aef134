/*
 * Base session service that opens a session with a three-argument open_session call and closes it
 * with close_session. Both calls return the owner-replaced SQL and close their statement quietly
 * in finally. Host recording does nothing, and both feature flags report false. Subclasses
 * override openSession and the flags to pass more arguments.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.UserSessionService;

public class UserSessionServiceImpl extends UserSessionService {

    @Override
    public Integer openSession(Connection conn, User user, String httpSessionId, boolean retry, Properties properties) throws SQLException, SessionLimitExceededException {
        // Only OS user, OS domain and the retry flag are sent; httpSessionId and properties are
        // ignored at this level.
        String sql = "begin ? := $$$.open_session(?, ?, ?); end;";
        CallableStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession..., OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            statement = conn.prepareCall(JDBCUtil.replaceOwner(sql));
            statement.registerOutParameter(1, Types.INTEGER);
            statement.setString(2, user.getOsUser());
            statement.setString(3, user.getOsDomain());
            // retry true is sent as "1" and false as "0".
            statement.setString(4, !retry ? "0" : "1");
            statement.executeUpdate();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession...ok, Session ID: [" + statement.getInt(1) + "]");
            }
            // Under JDBC, getInt returns 0 if open_session returns NULL.
            return statement.getInt(1);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public void closeSession(Connection conn, Integer sessId) throws SQLException {
        String sql = "begin $$$.close_session(?); end;";
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("closeSession..., Session ID: [" + sessId + "]");
            }
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.setInt(1, sessId);
            statement.executeUpdate();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("closeSession...ok");
            }
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**
     * Если миграции вэб контейнера отключены - ничего не делаем
     */
    @Override
    public void setHostName(Connection conn, Integer p_id, String p_host_sid, String p_host_name) throws SQLException {
    }

    /**
     * Если миграции вэб контейнера отключены - ничего не делаем
     */
    @Override
    public void setHost(Connection conn, Integer p_id, String p_host_sid, String p_host_name) throws SQLException {
    }
    
    @Override
    public boolean isLockTouchDisabled() {
        // Always false here; the 73 subclass replaces it with the value from global settings.
        return false;
    }

    @Override
    public boolean isMigrationEnabled() {
        // Always false here; only the Api10 subclass enables migration from settings.
        return false;
    }

}

/*
 * Overrides session start and end on top of UserSessionInitializationServiceImpl, using
 * utils.sleep to wait for the user row and an empty string as init_session's fourth argument.
 * finitSession always uses dialog '2' and never resets package state, whatever the mode. Its SQL
 * errors all become DataAccessException directly, without the parent's handleException. The
 * parent's needReadBuffer is inherited unchanged, and light initialization is again reported as
 * disabled.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserSessionInitializationServiceProxyImpl extends UserSessionInitializationServiceImpl {
    
    /**
     * Placeholders: session id, OS user, OS domain, then an empty string.
     */
    private static final String JUST_INIT_SQL = "begin init_session(?, ?, ?, ?); end;";
    /**
     * Loops at most c times over RTL_USERS, sleeping t seconds after each miss. For example, with
     * c = 4 and the row present at once, it exits with c = 4 and calls init_session; when all
     * tries miss, it raises no_data_found.
     */
    private static final String WAIT_INIT_SQL = "declare\n" +
            "    i number;\n" +
            "    t number;\n" +
            "    c number;\n" +
            "begin\n" +
            "    i := ?;\n" +
            "    t := ?;\n" +
            "    c := ?;\n" +
            "    while c > 0 loop\n" +
            "        begin\n" +
            "            select U.ID into i from RTL_USERS U where U.ID = i;\n" +
            "            exit;\n" +
            "        exception when no_data_found then\n" +
            "            utils.sleep(t);\n" +
            "        end;\n" +
            "        c := c - 1;\n" +
            "    end loop;\n" +
            "    if c <= 0 then\n" +
            "        raise no_data_found;\n" +
            "    end if;\n" +
            "    init_session(i, ?, ?, ?);\n" +
            "end;\n";

    @Override
    public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
        // WITHOUT_INITIALIZATION is rejected with IllegalArgumentException before the connection
        // is touched.
        if (initLevel == InitSessionLevel.WITHOUT_INITIALIZATION) {
            throw new IllegalArgumentException();
        }

        // Both wait settings must be positive; otherwise one init_session call runs with no
        // polling.
        boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
        int i;
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession..., Session ID: [" + sessionId + "], OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
            // Shared placeholder counter: with polling the strings go to 4 to 6, and without it to
            // 2 to 4.
            i = 1;
            statement.setLong(i++, sessionId);
            if (waitInit) {
                // Milliseconds become seconds, keeping the fraction. For example, 999 gives 0.999.
                statement.setDouble(i++, waitInitTime * 0.001);
                statement.setInt(i++, waitInitCount);
            }
            statement.setString(i++, user.getOsUser());
            statement.setString(i++, user.getOsDomain());
            // Empty string as the last init_session argument.
            statement.setString(i++, "");
            statement.executeUpdate();
            // Model rights change only after init_session succeeds, using the same connection.
            UserSessionModelRightService.setAdminRights(conn);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession...ok");
            }
        } catch (SQLException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession error: " + e.getMessage());
            }
            // Code 1005 becomes BadSessionException; other SQL errors, such as polling running
            // out, become DataAccessException.
            if (e.getErrorCode() == 1005) {
                throw new BadSessionException(e.getMessage(), e);
            } else {
                throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
            }
        } finally {
            JDBCUtil.closeQuietly(statement);
        }

        return InitSessionLevel.HEAVY_INITIALIZATION;
    }

    @Override
    public void finitSession(Connection conn, FinitMode mode, InitSessionLevel initLevel) throws InitializationLevelMismatchException {
        // Only a session initialized by initSession, which returns HEAVY_INITIALIZATION, can be
        // finished here.
        if (initLevel != InitSessionLevel.HEAVY_INITIALIZATION) {
            throw new InitializationLevelMismatchException(InitSessionLevel.HEAVY_INITIALIZATION);
        }

        // The mode does not change the dialog, and no package-state reset is added for any mode.
        String dialog = "2";
        String sql;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("finitSession..., Mode: [" + mode + "]");
            // With debug on, client info is read into out parameter 1 before finit_session, only
            // so it can be logged.
            sql = "begin dbms_application_info.read_client_info(?); finit_session('" + dialog + "'); end;";
            CallableStatement statement = null;
            String sessionId;
            try {
                sessionId = null;
                statement = conn.prepareCall(sql);
                statement.registerOutParameter(1, Types.VARCHAR);
                statement.executeUpdate();
                sessionId = statement.getString(1);

                LOGGER.debug("finitSession...ok, with Session ID: [-" + sessionId + "]");
            } catch (SQLException e) {
                LOGGER.debug("finitSession error: " + e.getMessage());
                // Every SQL error here becomes DataAccessException; there is no connection-invalid
                // check on this path.
                throw new DataAccessException("Unable to finalize user session: " + e.getMessage(), e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        } else {
            sql = "begin finit_session('" + dialog + "'); end;";
            PreparedStatement statement = null;
            try {
                statement = conn.prepareStatement(sql);
                statement.executeUpdate();
            } catch (SQLException e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("finitSession error: " + e.getMessage());
                }
                throw new DataAccessException("Unable to finalize user session: " + e.getMessage(), e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        }

    }

    @Override
    public boolean getLightInitializationDisabled() {
        // Same answer as the parent; initSession here only ever reports heavy initialization.
        return true;
    }

}

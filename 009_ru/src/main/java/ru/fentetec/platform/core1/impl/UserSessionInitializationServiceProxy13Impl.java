/*
 * Starts and ends a user session like its parent class, but passes init_session a fifth argument:
 * a flag taken from the "session.nls.init" container setting and converted by valmgr.char2bool.
 * When polling is enabled, it waits for the user row with utils.sleep. finitSession always passes
 * dialog '2' and ignores the mode except in the debug log. Any SQL failure during finalization
 * becomes DataAccessException, with no BadSessionException mapping. After init_session succeeds,
 * model rights are still adjusted through UserSessionModelRightService.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserSessionInitializationServiceProxy13Impl extends UserSessionInitializationServiceProxyImpl {
    
    /**
     * Placeholders in order: session id, OS user, OS domain, an empty string, and a boolean flag.
     */
    private static final String JUST_INIT_SQL = 
        "begin\n" +
        "\t init_session(?, ?, ?, ?, valmgr.char2bool(?));\n" +
        "end;\n";
    /**
     * Polls RTL_USERS for the ID up to c times, sleeping t seconds between misses. For example,
     * with c = 2 and no row, c falls to 0 and no_data_found is raised. The last four placeholders
     * follow JUST_INIT_SQL's order.
     */
    private static final String WAIT_INIT_SQL = 
        "declare\n" +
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
        "    init_session(i, ?, ?, ?, valmgr.char2bool(?));\n" +
        "end;\n";

    @Override
    public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
        // Every level except WITHOUT_INITIALIZATION leads to the same full initialization.
        if (initLevel == InitSessionLevel.WITHOUT_INITIALIZATION) {
            throw new IllegalArgumentException();
        }

        // Polling needs both values positive; a zero or negative in either binds the simpler
        // block.
        boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
        int i;
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession..., Session ID: [" + sessionId + "], OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
            // The running index shifts the string and flag positions. Without polling the flag is
            // parameter 5; with polling it is parameter 7.
            i = 1;
            statement.setLong(i++, sessionId);
            if (waitInit) {
                // Milliseconds become seconds, keeping the fraction. For example, 2500 gives 2.5.
                statement.setDouble(i++, waitInitTime * 0.001);
                statement.setInt(i++, waitInitCount);
            }
            statement.setString(i++, user.getOsUser());
            statement.setString(i++, user.getOsDomain());
            statement.setString(i++, "");
            // Read from GlobalSettings on every call, so a changed setting applies to the next
            // initSession.
            statement.setBoolean(i++, GlobalSettings.get().isContainerSettingEnabled("session.nls.init"));
            statement.executeUpdate();
            UserSessionModelRightService.setAdminRights(conn);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession...ok");
            }
        } catch (SQLException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession error, Session ID: [" + sessionId + "]: " + e.getMessage());
            }
            // Error code 1005 maps to BadSessionException. Anything else, including polling
            // running out, maps to DataAccessException.
            if (e.getErrorCode() == 1005) {
                throw new BadSessionException(e.getMessage(), e);
            } else {
                throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
            }
        } finally {
            JDBCUtil.closeQuietly(statement);
        }

        // Reached only on success, always with HEAVY_INITIALIZATION, which finitSession later
        // requires.
        return InitSessionLevel.HEAVY_INITIALIZATION;
    }

    @Override
    public void finitSession(Connection conn, FinitMode mode, InitSessionLevel initLevel) throws InitializationLevelMismatchException {
        // A lighter or missing level is refused before any SQL runs.
        if (initLevel != InitSessionLevel.HEAVY_INITIALIZATION) {
            throw new InitializationLevelMismatchException(InitSessionLevel.HEAVY_INITIALIZATION);
        }

        // Fixed for every mode, and no package-state reset is appended, unlike the grandparent's
        // system mode.
        String dialog = "2";
        String sql;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("finitSession..., Mode: [" + mode + "]");
            // The debug branch also reads client info into out parameter 1 so it can be logged
            // after finalization.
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
                // Connection-invalid errors are not told apart here; every failure becomes
                // DataAccessException.
                throw new DataAccessException("Unable to finalize user session: " + e.getMessage(), e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        } else {
            // Without debug logging, only finit_session runs, as a plain prepared statement.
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

}

/*
 * Starts and ends a database-side user session by running PL/SQL blocks on the caller's JDBC
 * connection. initSession binds the session id, optional wait settings and the user's OS user and
 * domain into one of two blocks, runs it, and then asks UserSessionModelRightService to adjust
 * model rights on the same connection. finitSession accepts only the level that initSession
 * returns, turns the finish mode into a dialog code for finit_session, and resets package state
 * for the system mode. SQL failures from either call surface as BadSessionException or
 * DataAccessException, never as SQLException.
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
import ru.fentetec.platform.core1.UserSessionInitializationService;

public class UserSessionInitializationServiceImpl extends UserSessionInitializationService {

    /**
     * Placeholders in order: session id, OS user, OS domain, and a fixed literal bound by
     * initSession.
     */
    private static final String JUST_INIT_SQL = "begin init_session(?, ?, ?, ?); end;";

    /**
     * Polls RTL_USERS for the given ID, sleeping t seconds between tries, for at most c tries,
     * then calls init_session. A hit exits before the decrement, so c stays positive. For example,
     * with c = 3 and a hit on the second try, c goes 3 to 2 and init runs; with no hit, c reaches
     * 0 and no_data_found reaches Java as an SQLException.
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
    		"            dbms_lock.sleep(t);\n" +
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
        // Every other level gets the same full initialization.
        if (initLevel == InitSessionLevel.WITHOUT_INITIALIZATION) {
            throw new IllegalArgumentException();
        }

        // Both settings must be positive to poll. For example, time 500 with count 0 picks
        // JUST_INIT_SQL.
        boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
        int i;
        PreparedStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession..., Session ID: [" + sessionId + "], OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
            // i is the next placeholder index, so one setter sequence fits both SQL texts: the OS
            // user lands at 4 when polling and at 2 otherwise.
            i = 1;
            statement.setLong(i++, sessionId);
            if (waitInit) {
                // waitInitTime is treated as milliseconds and becomes seconds, keeping the
                // fraction. For example, 1500 gives 1.5 and 999 gives 0.999.
                statement.setDouble(i++, waitInitTime * 0.001);
                statement.setInt(i++, waitInitCount);
            }
            statement.setString(i++, user.getOsUser());
            statement.setString(i++, user.getOsDomain());
            statement.setString(i++, "<0>");
            statement.executeUpdate();
            // Runs only after init_session has succeeded on this connection.
            UserSessionModelRightService.setAdminRights(conn);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession...ok");
            }
        } catch (SQLException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("initSession error: " + e.getMessage());
            }
            // Error code 1005 becomes BadSessionException. Every other SQL failure becomes
            // DataAccessException, including no_data_found after polling runs out.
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
        // Any level other than HEAVY_INITIALIZATION is refused, and the exception names the level
        // that is required.
        if (initLevel != InitSessionLevel.HEAVY_INITIALIZATION) {
            throw new InitializationLevelMismatchException(InitSessionLevel.HEAVY_INITIALIZATION);
        }

        // CLEAR_CONTEXT gives '2' and LEAVE_CONTEXT gives '3'. CLEAR_CONTEXT_BY_SYSTEM, or any
        // mode not listed, keeps the empty string, so finit_session('') runs.
        String dialog = "";
        switch (mode) {
            case CLEAR_CONTEXT_BY_SYSTEM:
                break;
            case CLEAR_CONTEXT:
                dialog = "2";
                break;
            case LEAVE_CONTEXT:
                dialog = "3";
                break;
        }
        
        // Only the system mode appends modify_package_state(REINITIALIZE) after finit_session.
        boolean needModifyPackageState = mode == FinitMode.CLEAR_CONTEXT_BY_SYSTEM;
        String sql;
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("finitSession..., Mode: [" + mode + "]");
        	// The dialog is pasted into the SQL text, and it can only be one of the literals
        	// above. For example, LEAVE_CONTEXT gives "begin
        	// dbms_application_info.read_client_info(?); finit_session('3'); end;".
        	sql = "begin dbms_application_info.read_client_info(?); finit_session('" + dialog + "'); " +
        			(needModifyPackageState ? "dbms_session.modify_package_state(dbms_session.REINITIALIZE);" : "") + "end;";
            CallableStatement statement = null;
            try {
                String sessionId = null;
            	statement = conn.prepareCall(sql);
                statement.registerOutParameter(1, Types.VARCHAR);
                statement.executeUpdate();
                sessionId = statement.getString(1);
                LOGGER.debug("finitSession...ok, with Session ID: [-" + sessionId + "]");
            } catch (SQLException e) {
                LOGGER.debug("finitSession error: " + e.getMessage());
                handleException(e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        } else {
        	// Same finalization as the debug branch, without reading client info into an out
        	// parameter.
        	sql = "begin finit_session('" + dialog + "'); " +
        			(needModifyPackageState ? "dbms_session.modify_package_state(dbms_session.REINITIALIZE);" : "") + "end;";
            PreparedStatement statement = null;
            try {
            	statement = conn.prepareStatement(sql);
                statement.executeUpdate();
            } catch (SQLException e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("finitSession error: " + e.getMessage());
                }
                handleException(e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        }
    }
    
    /**
     * Never returns normally. Errors that JDBCUtil classes as an invalid connection become
     * BadSessionException, and all others become DataAccessException.
     */
    public void handleException(SQLException e) throws InitializationLevelMismatchException {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("finitSession error: " + e.getMessage());
            }
            if (JDBCUtil.isConnectionInvalidException(e)) {
                throw new BadSessionException(e.getMessage(), e);
            } else {
                throw new DataAccessException("Unable to finalize user session: " + e.getMessage(), e);
            }
    }

    @Override
    public boolean getLightInitializationDisabled() {
        // Matches initSession, which only ever performs heavy initialization.
        return true;
    }

    /* (non-Javadoc)
     * @see ru.fentetec.platform.core1.UserSessionInitializationService#needReadBuffer()
     */
    @Override
    public boolean needReadBuffer() {
        return false;
    }

}

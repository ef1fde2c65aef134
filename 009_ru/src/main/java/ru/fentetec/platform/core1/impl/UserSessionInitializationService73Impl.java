/*
 * Adds light and medium session initialization and finalization on top of the base service, using
 * PL/SQL calls to init_session_light and finit_session_light. When light sessions are disabled, or
 * the level is heavy, every call goes to the superclass. Initialization may wait for the user's
 * RTL_USERS row before initializing. Error code 20555 from the database means heavy initialization
 * is needed. initSession reports it by returning the heavy level, and finitSession reports it by
 * throwing InitializationLevelMismatchException.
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
import ru.fentetec.platform.core1.UserSessionInitializationService;

public class UserSessionInitializationService73Impl extends UserSessionInitializationServiceImpl {

	private static final String JUST_INIT_SQL
 		= "begin init_session_light(?, ?, ?); end;";
 	/**
 	 * Polls RTL_USERS up to c times and sleeps t seconds after each miss. A row found on the last
 	 * pass still exits with c at 1, but running out of passes leaves c at 0 and raises
 	 * no_data_found.
 	 */
 	private static final String WAIT_INIT_SQL
 		= "declare\n" +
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
 		"    init_session_light(i, ?, ?);\n" +
 		"end;\n";

	private static final int HEAVY_INITIALIZATION_ERROR_CODE = 20555;

	/**
	 * Fixed when the object is built. It is true unless both the lock-touch service is disabled
	 * and light sessions are enabled.
	 */
	private final boolean disableLightSessions = !GlobalSettings.get().getDisableLockTouchService() || !GlobalSettings.get().getEnableLightSessions();

	@Override
	public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount,
																			InitSessionLevel initLevel) {

		if (disableLightSessions) {
			return super.initSession(conn, sessionId, user, waitInitTime, waitInitCount, initLevel);
		}


		switch (initLevel) {
			case HEAVY_INITIALIZATION:
				return super.initSession(conn, sessionId, user, waitInitTime, waitInitCount, initLevel);
			case MEDIUM_INITIALIZATION:
			case LIGHT_INITIALIZATION:
				// Waiting needs both a positive time and a positive count; otherwise the plain
				// call is used and only three parameters are bound instead of five.
				boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
				PreparedStatement statement = null;
				try {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight..., Session ID: [" + sessionId + "], User: [" + user.getUserName() + "]");
					}
					// The mode is the level digit followed by the role letter: medium for an
					// administrator gives "1A", light for an ordinary user gives "0U".
					String mode = initLevel == InitSessionLevel.LIGHT_INITIALIZATION ? "0" : "1";
					mode += user.isAdministrator() ? "A" : "U";
					statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
					int i = 1;
					statement.setLong(i++, sessionId);
					if (waitInit) {
						// Milliseconds become seconds, keeping the fraction: 1500 gives 1.5, 999 gives 0.999.
						statement.setDouble(i++, waitInitTime * 0.001);
						statement.setInt(i++, waitInitCount);
					}
					statement.setString(i++, user.getUserName());
					statement.setString(i++, mode);
					statement.executeUpdate();
					UserSessionModelRightService.setAdminRights(conn);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight...ok");
					}
				}
				catch (SQLException e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight error: " + e.getMessage());
					}
					// The heavy-initialization code is not rethrown. The returned level becomes
					// HEAVY_INITIALIZATION, which tells the caller that the light attempt did not
					// apply.
					switch (e.getErrorCode()) {
						case 1005:
							throw new BadSessionException(e.getMessage(), e);
						case HEAVY_INITIALIZATION_ERROR_CODE:
							initLevel = InitSessionLevel.HEAVY_INITIALIZATION;
							break;
						default:
							throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
					}
				}
				finally {
					JDBCUtil.closeQuietly(statement);
				}
				break;
			default:
				throw new IllegalArgumentException();
		}
		// On success this is the level that was requested.
		return initLevel;
	}

 @Override
 public void finitSession(Connection conn, UserSessionInitializationService.FinitMode mode, InitSessionLevel initLevel) throws InitializationLevelMismatchException {

		if (disableLightSessions) {
			super.finitSession(conn, mode, initLevel);
			return;
		}

 	switch (initLevel) {
 		case HEAVY_INITIALIZATION:
 			super.finitSession(conn, mode, initLevel);
 			break;
 		case LIGHT_INITIALIZATION:
		case MEDIUM_INITIALIZATION:
			String reset;
			// Only the two clear-context modes pass "1" to finit_session_light; every other mode
			// passes an empty string.
			switch (mode) {
				case CLEAR_CONTEXT:
				case CLEAR_CONTEXT_BY_SYSTEM:
					reset = "1";
					break;
				default:
					reset = "";
			}
			// With debug logging on, the call also reads the client info through an OUT parameter
			// so the session ID can be logged; otherwise only finit_session_light is executed.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("finitSessionLight..., Mode: [" + mode + "]");
				String sql = "begin dbms_application_info.read_client_info(?); finit_session_light('" + reset + "'); end;";
				CallableStatement statement = null;
				try {
					String sessionId = null;
					statement = conn.prepareCall(sql);
					statement.registerOutParameter(1, Types.VARCHAR);
					statement.executeUpdate();
					sessionId = statement.getString(1);
					LOGGER.debug("finitSessionLight...ok, with Session ID: [-" + sessionId + "]");
				}
				catch (SQLException e) {
					handleException(e);
				}
				finally {
					JDBCUtil.closeQuietly(statement);
				}
			} else {
				String sql = "begin finit_session_light('" + reset + "'); end;";
				PreparedStatement statement = null;
				try {
					statement = conn.prepareStatement(sql);
					statement.executeUpdate();
				}
				catch (SQLException e) {
					handleException(e);
				}
				finally {
					JDBCUtil.closeQuietly(statement);
				}
			}
			break;
 		default:
 			throw new IllegalArgumentException();
 	}
 }

 	@Override
 	public void handleException(SQLException e) throws InitializationLevelMismatchException {
 		if (LOGGER.isInfoEnabled()) {
 			LOGGER.info("finitSessionLight error: " + e.getMessage());
 		}
 		// The heavy-initialization code becomes a level mismatch naming HEAVY_INITIALIZATION; all
 		// other errors go to the superclass handler.
 		if (e.getErrorCode() == HEAVY_INITIALIZATION_ERROR_CODE) {
 			throw new InitializationLevelMismatchException(InitSessionLevel.HEAVY_INITIALIZATION);
 		}
 		super.handleException(e);
 	}


 	@Override
 	public boolean getLightInitializationDisabled(){
 		return this.disableLightSessions;
	}

}

/*
 * Runs per-session database initialization and cleanup through stored procedures, on top of the
 * parent service. When light initialization is enabled, initSession sends the light and medium
 * levels to a light procedure call, which can be preceded by a PL/SQL loop that waits for a row,
 * and then grants admin rights on the connection. The heavy level, and every call made while light
 * initialization is disabled, go to the parent. finitSession mirrors this and issues the light
 * cleanup call only for light or medium sessions.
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

public class UserSessionInitializationServiceApi10Impl extends UserSessionInitializationService73Impl {
	
	private static final String JUST_INIT_SQL = "begin session_initialization_service.init_session_light(?, ?, ?); end;";

	/**
	 * Five binds: session id, seconds to sleep, attempt count, user name, mode. With 2.5 and 4,
	 * the block looks for an RTL_USERS row whose ID equals the session id up to four times and
	 * sleeps 2.5 s after each miss. A hit exits the loop with c still positive; four misses drive
	 * c to 0 and raise no_data_found, after about 10 s.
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
		"            dbms_lock.sleep(t);\n" +
		"        end;\n" +
		"        c := c - 1;\n" +
		"    end loop;\n" +
		"    if c <= 0 then\n" +
		"        raise no_data_found;\n" +
		"    end if;\n" +
		"    session_initialization_service.init_session_light(i, ?, ?);\n" +
		"end;\n";

	/**
	 * Database error code that makes initSession return the heavy level instead of throwing.
	 */
	private static final int HEAVY_INITIALIZATION_ERROR_CODE = 20555;

	@Override 
	public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
		
		if (super.getLightInitializationDisabled()) {
			return super.initSession(conn, sessionId, user,  waitInitTime, waitInitCount, initLevel);
		}

		switch (initLevel) {
			case HEAVY_INITIALIZATION:
				return super.initSession(conn, sessionId, user,  waitInitTime, waitInitCount, initLevel);
			case MEDIUM_INITIALIZATION:
			case LIGHT_INITIALIZATION:
				// Both values must be positive to use the waiting block; 0 or a negative value in
				// either one gives the plain three-bind call.
				final boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
				PreparedStatement statement = null;
				try {
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight..., Session ID: [" + sessionId + "], User: [" + user.getUserName() + "]");
					}
					// Level digit then role letter, so a medium-level administrator sends "1A" and
					// a light-level regular user sends "0U".
					String mode = initLevel == InitSessionLevel.LIGHT_INITIALIZATION ? "0" : "1";
					mode += user.isAdministrator() ? "A" : "U";
					statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
					// The index grows with each bind, so the optional wait values push user name
					// and mode from positions 2 and 3 to 4 and 5.
					int i = 1;
					statement.setLong(i++, sessionId);
					if (waitInit) {
						// Milliseconds become seconds, keeping the fraction: 2500 gives 2.5, and
						// 500 gives 0.5.
						statement.setDouble(i++, waitInitTime * 0.001);
						statement.setInt(i++, waitInitCount);
					}
					statement.setString(i++, user.getUserName());
					statement.setString(i++, mode);
					statement.executeUpdate();
					
					// Reached only when the procedure call succeeded.
					UserSessionModelRightService.setAdminRights(conn);
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight...ok");
					}
					
				} catch (SQLException e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight error: " + e.getMessage());
					}					
					// Code 1005 becomes BadSessionException, the heavy code becomes a normal
					// return, and any other code is wrapped in DataAccessException.
					switch (e.getErrorCode()) {
						case 1005:
							throw new BadSessionException(e.getMessage(), e);
						case HEAVY_INITIALIZATION_ERROR_CODE:
							// No heavy initialization runs here; the returned level is how the
							// caller learns which level is in effect.
							initLevel = InitSessionLevel.HEAVY_INITIALIZATION;
							return initLevel;
						default:
							throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
					}
				} finally {
					JDBCUtil.closeQuietly(statement);
				}
				break;
			default:
				throw new IllegalArgumentException();
		}
		return initLevel;
	}

	/**
	 * The %s is filled with the reset flag inside single quotes, giving '1' or an empty literal.
	 */
	private static final String FINIT_COMMAND = "begin session_initialization_service.finit_session_light('%s'); end;";

	/**
	 * Same cleanup call, but it first reads the session's client info into bind position 1 so the
	 * value can be logged.
	 */
	private static final String FINIT_COMMAND_WITH_PERFORMANCE_MONITORING = 
		"begin dbms_application_info.read_client_info(?); session_initialization_service.finit_session_light('%s'); end;";

	@Override
	public void finitSession(Connection conn, UserSessionInitializationService.FinitMode mode, InitSessionLevel initLevel) throws InitializationLevelMismatchException {
		
		if (super.getLightInitializationDisabled()) {
			super.finitSession(conn, mode, initLevel);
		} else {
			switch (initLevel) {
				case HEAVY_INITIALIZATION:
					super.finitSession(conn, mode, initLevel);
					break;
				case MEDIUM_INITIALIZATION:
				case LIGHT_INITIALIZATION:
					String reset;
					// Only the two context-clearing modes pass "1"; every other mode passes an
					// empty string.
					switch (mode) {
						case CLEAR_CONTEXT:
						case CLEAR_CONTEXT_BY_SYSTEM:
							reset = "1";
							break;
						default:
							reset = "";
					}
					
					// The debug level picks the SQL: with debug on, the variant that also reads
					// client info runs.
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("finitSessionLight..., Mode: [" + mode + "]");						
						
						String sql = String.format(FINIT_COMMAND_WITH_PERFORMANCE_MONITORING, reset);
						
						CallableStatement statement = null;
		
						try {
							String sessionId = null;
							statement = conn.prepareCall(sql);
							statement.registerOutParameter(1, Types.VARCHAR);
							statement.executeUpdate();
							sessionId = statement.getString(1);
							LOGGER.debug("finitSessionLight...ok, with Session ID: [-" + sessionId + "]");							
						} catch (SQLException e) {
							// SQL failures in either variant go to the inherited handleException
							// and are not mapped here.
							handleException(e);
						} finally {
							JDBCUtil.closeQuietly(statement);
						}
						
					} else {
						String sql = String.format(FINIT_COMMAND, reset);
						
						PreparedStatement statement = null;
						try {
							statement = conn.prepareStatement(sql);
							statement.executeUpdate();
						} catch (SQLException e) {
							handleException(e);
						} finally {
							JDBCUtil.closeQuietly(statement);
						}
					}
					break;
				default:
					throw new IllegalArgumentException();
			}
		}
	}
}

/*
 * Light initialization now covers the heavy level as well, so while it is enabled every accepted
 * level goes through the same procedure call. The level's own mapping value replaces the fixed
 * "0"/"1" digit at the start of the mode string. The attribute mapping flag comes from the
 * inherited accessor.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserSessionInitializationServiceApi12Impl extends UserSessionInitializationServiceApi11Impl {
	
	/**
	 * Same four binds as the parent: session id, user name, mode, attribute mapping flag.
	 */
	private static final String JUST_INIT_SQL = "begin session_initialization_service.init_session_light(?, ?, ?, ?); end;";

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
		"    session_initialization_service.init_session_light(i, ?, ?, ?);\n" +
		"end;\n";

	private static final int HEAVY_INITIALIZATION_ERROR_CODE = 20555;

	@Override 
	public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
		
		// A level reaches the parent implementation only while light initialization is off.
		if (super.getLightInitializationDisabled()) {
			return super.initSession(conn, sessionId, user,  waitInitTime, waitInitCount, initLevel);
		}

		switch (initLevel) {
		
			case HEAVY_INITIALIZATION:
			// The heavy level no longer reaches the parent here; it takes the light procedure like
			// the other two.
			case MEDIUM_INITIALIZATION:
			case LIGHT_INITIALIZATION:
				final boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
				PreparedStatement statement = null;
				try {
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight..., Session ID: [" + sessionId + "], User: [" + user.getUserName() + "]");
					}
					// The prefix comes from the level, and the role letter "A" or "U" is appended
					// after it.
					String mode = initLevel.getMappingValue();
					mode += user.isAdministrator() ? "A" : "U";
					statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
					int i = 1;
					statement.setLong(i++, sessionId);
					if (waitInit) {
						statement.setDouble(i++, waitInitTime * 0.001);
						statement.setInt(i++, waitInitCount);
					}
					statement.setString(i++, user.getUserName());
					statement.setString(i++, mode);
					// Goes through the accessor because the parent's field is private.
					statement.setString(i++, isAttributeMappingServiceEnabled() ? "0" : "");
					statement.executeUpdate();
					
					UserSessionModelRightService.setAdminRights(conn);
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight...ok");
					}
					
				} catch (SQLException e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight error: " + e.getMessage());
					}					
					switch (e.getErrorCode()) {
						case 1005:
							throw new BadSessionException(e.getMessage(), e);
						// A heavy-level answer from the database is returned as the heavy level,
						// even when that level was already requested.
						case HEAVY_INITIALIZATION_ERROR_CODE:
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
				// Any value other than the three listed is rejected while light initialization is
				// on.
				throw new IllegalArgumentException();
		}
		return initLevel;
	}
	
}

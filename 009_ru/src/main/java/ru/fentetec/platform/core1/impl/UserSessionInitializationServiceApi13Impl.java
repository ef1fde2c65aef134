/*
 * Initializes sessions through a light or a heavy stored procedure, both called directly from this
 * class, and each can be wrapped in a loop that waits for a matching RTL_USERS row. initSession
 * uses the heavy procedure when light initialization is disabled; otherwise it sends every
 * accepted level to the light helper. Both helpers end with a boolean read from the container
 * setting session.nls.init on each call, and both grant admin rights after success. Session
 * cleanup is inherited unchanged.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserSessionInitializationServiceApi13Impl extends UserSessionInitializationServiceApi12Impl {
	
	/**
	 * Five binds: session id, user name, mode, attribute mapping flag, and a boolean passed
	 * through valmgr.char2bool.
	 */
	private static final String JUST_LIGHT_INIT_SQL = 
		"begin\n" +
		"\t   session_initialization_service.init_session_light(?, ?, ?, ?, valmgr.char2bool(?));\n" +
		"end;\n"; 

	/**
	 * Seven binds: session id, sleep seconds and attempt count for the wait loop, then the four
	 * light arguments.
	 */
	private static final String WAIT_LIGHT_INIT_SQL =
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
		"    session_initialization_service.init_session_light(i, ?, ?, ?, valmgr.char2bool(?));\n" +
		"end;\n";
	
	/**
	 * Five binds: session id, OS user, OS domain, a fixed "<0>" string, and the converted boolean.
	 */
	private static final String JUST_HEAVY_INIT_SQL =
		"begin\n" +
		"     session_initialization_service.init_session_heavy(?, ?, ?, ?, valmgr.char2bool(?));\n" +
		"end;\n";
	
	/**
	 * Same wait loop as the light variant, ending in the heavy procedure, for seven binds in all.
	 */
	private static final String WAIT_HEAVY_INIT_SQL =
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
		"    session_initialization_service.init_session_heavy(i, ?, ?, ?, valmgr.char2bool(?));\n" +
		"end;\n";
	
	private static final int HEAVY_INITIALIZATION_ERROR_CODE = 20555;
	
	
	private InitSessionLevel initSessionLight(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
		// The wait loop is used only when both values are positive.
		final boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
		PreparedStatement statement = null;
		try {
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("initSessionLight..., Session ID: [" + sessionId + "], User: [" + user.getUserName() + "]");
			}
			String mode = initLevel.getMappingValue();
			mode += user.isAdministrator() ? "A" : "U";
			statement = conn.prepareStatement(waitInit ? WAIT_LIGHT_INIT_SQL : JUST_LIGHT_INIT_SQL);
			int i = 1;
			statement.setLong(i++, sessionId);
			if (waitInit) {
				statement.setDouble(i++, waitInitTime * 0.001);
				statement.setInt(i++, waitInitCount);
			}
			statement.setString(i++, user.getUserName());
			statement.setString(i++, mode);
			statement.setString(i++, isAttributeMappingServiceEnabled() ? "0" : "");
			// Read from the global settings on each call, so a changed setting applies to the next
			// initialization.
			statement.setBoolean(i++, GlobalSettings.get().isContainerSettingEnabled("session.nls.init"));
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
				// Only the light path maps this code to the heavy level; the heavy helper has no
				// such case.
				case HEAVY_INITIALIZATION_ERROR_CODE:
					initLevel = InitSessionLevel.HEAVY_INITIALIZATION;
					return initLevel;
				default:
					throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
			}
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
		// On success the requested level comes back unchanged.
		return initLevel;
	}

	@Override 
	public InitSessionLevel initSession(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
		
		if (super.getLightInitializationDisabled()) {
			// With light initialization off, WITHOUT_INITIALIZATION is refused before any SQL
			// runs, and every other value, light and medium included, goes to the heavy procedure.
			if (initLevel == InitSessionLevel.WITHOUT_INITIALIZATION) {
				throw new IllegalArgumentException();
			}
			return initSessionHeavy(conn, sessionId, user, waitInitTime, waitInitCount, initLevel);
		}

		switch (initLevel) {
			case HEAVY_INITIALIZATION:
			case MEDIUM_INITIALIZATION:
			case LIGHT_INITIALIZATION:
				// All three levels share the light helper, which builds the mode from the level.
				return initSessionLight(conn, sessionId, user, waitInitTime, waitInitCount, initLevel);
			default:
				throw new IllegalArgumentException();
		}
	}
	
	private InitSessionLevel initSessionHeavy(Connection conn, Long sessionId, User user, int waitInitTime, int waitInitCount, InitSessionLevel initLevel) {
		final boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
		PreparedStatement statement = null;
		try {
			
			if (LOGGER.isDebugEnabled()) {
				// Here the user is identified by OS account and domain rather than by user name.
				LOGGER.debug("initSession..., Session ID: [" + sessionId + "], OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
			}
			statement = conn.prepareStatement(waitInit ? WAIT_HEAVY_INIT_SQL : JUST_HEAVY_INIT_SQL);
			int i = 1;
			statement.setLong(i++, sessionId);
			if (waitInit) {
				statement.setDouble(i++, waitInitTime * 0.001);
				statement.setInt(i++, waitInitCount);
			}
			statement.setString(i++, user.getOsUser());
			statement.setString(i++, user.getOsDomain());
			statement.setString(i++, "<0>");
			statement.setBoolean(i++, GlobalSettings.get().isContainerSettingEnabled("session.nls.init"));
			statement.executeUpdate();		

			UserSessionModelRightService.setAdminRights(conn);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("initSession...ok");
			}
		} catch (SQLException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("initSession error: " + e.getMessage());
			}					
			// Only code 1005 is singled out; every other error, the heavy-level code included,
			// becomes DataAccessException.
			switch (e.getErrorCode()) {
				case 1005:
					throw new BadSessionException(e.getMessage(), e);
				default:
					throw new DataAccessException("Unable to initialize user session: " + e.getMessage(), e);
			}
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
		// Success always reports the heavy level, whatever level was passed in.
		return InitSessionLevel.HEAVY_INITIALIZATION;
	}
}

/*
 * Extends the light initialization with a fourth procedure argument that tells the database
 * whether the attribute mapping service is on. The flag is read once per instance from the global
 * settings and exposed to subclasses through isAttributeMappingServiceEnabled. Heavy
 * initialization, disabled light initialization and all session cleanup still come from the parent
 * class.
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

public class UserSessionInitializationServiceApi11Impl extends UserSessionInitializationServiceApi10Impl {
	
	/**
	 * Evaluated when the instance is built, so this object does not see a later change to the
	 * global setting.
	 */
	private final boolean attributeMappingEnabled = GlobalSettings.get().getEnableAttributeMappingService();

	/**
	 * Four binds: session id, user name, mode, attribute mapping flag.
	 */
	private static final String JUST_INIT_SQL = "begin session_initialization_service.init_session_light(?, ?, ?, ?); end;";

	/**
	 * The parent's wait-then-initialize block, with one more bind at the end for the attribute
	 * mapping flag, for six in all.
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
		"    session_initialization_service.init_session_light(i, ?, ?, ?);\n" +
		"end;\n";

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
				// As in the parent, the wait loop is used only when both wait values are positive.
				final boolean waitInit = waitInitTime > 0 && waitInitCount > 0;
				PreparedStatement statement = null;
				try {
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("initSessionLight..., Session ID: [" + sessionId + "], User: [" + user.getUserName() + "]");
					}
					String mode = initLevel == InitSessionLevel.LIGHT_INITIALIZATION ? "0" : "1";
					mode += user.isAdministrator() ? "A" : "U";
					statement = conn.prepareStatement(waitInit ? WAIT_INIT_SQL : JUST_INIT_SQL);
					// With waiting, the flag lands in position 6; without it, in position 4.
					int i = 1;
					statement.setLong(i++, sessionId);
					if (waitInit) {
						statement.setDouble(i++, waitInitTime * 0.001);
						statement.setInt(i++, waitInitCount);
					}
					statement.setString(i++, user.getUserName());
					statement.setString(i++, mode);
					// "0" when attribute mapping is enabled, an empty string otherwise.
					statement.setString(i++, attributeMappingEnabled ? "0" : "");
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
						// The light call asking for the heavy level is turned into a normal result
						// rather than an error.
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
				throw new IllegalArgumentException();
		}
		return initLevel;
	}
	
	/**
	 * Subclasses read the flag through this method because the field is private.
	 */
	public boolean isAttributeMappingServiceEnabled() {
		return attributeMappingEnabled;
	}
}

/*
 * Opens a database session through a four-argument open_session call. It adds a lock-touch flag to
 * the retry flag used by the base variant. The flag is read from global settings when the instance
 * is created. The same value is bound into the call and returned from isLockTouchDisabled.
 * Migration stays off.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserSessionService73Impl extends UserSessionServiceImpl {

	/**
	 * Read once per instance, so a later change to the global setting has no effect on an existing
	 * service.
	 */
	private final boolean lockTouchDisabled = GlobalSettings.get().getDisableLockTouchService();

	@Override
	public Integer openSession(Connection conn, User user, String httpSessionId, boolean retry, Properties properties) throws SQLException, SessionLimitExceededException {
        String sql = "begin ? := $$$.open_session(?, ?, ?, ?); end;";
        CallableStatement statement = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession..., OS User: [" + user.getOsUser() + "], OS Domain: [" + user.getOsDomain() + "]");
            }
            statement = conn.prepareCall(JDBCUtil.replaceOwner(sql));
            statement.registerOutParameter(1, Types.INTEGER);
            statement.setString(2, user.getOsUser());
            statement.setString(3, user.getOsDomain());
            // Flags travel as strings: retry true becomes "1", false becomes "0".
            statement.setString(4, !retry ? "0" : "1");
            // Inverted encoding: "1" means lock touch is enabled, which is when this flag is
            // false.
            statement.setString(5, lockTouchDisabled ? "0" : "1");
            statement.executeUpdate();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("openSession...ok, Session ID: [" + statement.getInt(1) + "]");
            }
            return statement.getInt(1);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
	}

	@Override
	public boolean isLockTouchDisabled() {
		return this.lockTouchDisabled;
	}

	@Override
    public boolean isMigrationEnabled() {
        // Always false here; only the Api10 subclass reads migration from settings.
        return false;
    }
}

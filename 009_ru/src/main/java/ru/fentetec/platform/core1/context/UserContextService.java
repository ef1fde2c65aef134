/*
 * Abstract access point for loading and saving the database user context, a map of attribute names
 * to values, over a JDBC connection. The single implementation is picked once when the class
 * loads: the proxy variant in proxy mode, otherwise UserContextService73Impl. get() then returns
 * that same instance.
 */
package ru.fentetec.platform.core1.context;

import java.sql.Connection;
import java.util.Map;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class UserContextService {
	public static final String NAMESPACE = GlobalSettings.get().getDbOwnerName() + "_USER";
	protected static final ILogger LOGGER = Logger.getLogger(UserContextService.class);

	private static UserContextService instance;

	static {
		if (GlobalSettings.get().isProxyMode()) {
			instance = new UserContextServiceProxyImpl();
		} else {
			instance = new UserContextService73Impl();
		}
	}

	public static UserContextService get() {
		return instance;
	}

	public abstract void uploadContext(Connection connection, Map<String, String> context) throws DataAccessException;

	public abstract Map<String, String> downloadContext(Connection connection);
}

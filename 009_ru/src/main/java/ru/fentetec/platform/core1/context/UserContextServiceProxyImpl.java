/*
 * No-op user context service for proxy mode: uploads are ignored and each download returns a new
 * empty map, so callers see no stored attributes.
 */
package ru.fentetec.platform.core1.context;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.DataAccessException;

public class UserContextServiceProxyImpl extends UserContextService {

	@Override
	public void uploadContext(Connection connection, Map<String, String> context) throws DataAccessException {

	}

	@Override
	public Map<String, String> downloadContext(Connection connection) {
		return new HashMap<>();
	}
}

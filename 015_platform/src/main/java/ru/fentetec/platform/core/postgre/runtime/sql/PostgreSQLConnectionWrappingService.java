/*
 * Plugs PostgreSQL connections into the platform's connection wrapping: connections backed by the
 * driver's BaseConnection are accepted and wrapped in PostgreSQLConnectionWrapper.
 */
package ru.fentetec.platform.core.postgre.runtime.sql;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.core.dao.datasource.ConnectionWrappingService;

public class PostgreSQLConnectionWrappingService implements ConnectionWrappingService {

	@Override
	public boolean canWrap(Connection cn) {
		try {
			// A failing wrapper check is treated as not wrappable.
			return cn.isWrapperFor(BaseConnection.class);
		}
		catch (SQLException e) {
			return false;
		}
	}

	@Override
	public Connection wrap(Connection cn) {
		return new PostgreSQLConnectionWrapper(cn);
	}

}

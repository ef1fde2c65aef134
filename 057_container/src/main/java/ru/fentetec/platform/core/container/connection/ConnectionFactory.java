/*
 * Supplies JDBC connections for a Database by pairing the session's AppAdm with its AppSrv. On a
 * bad session the AppAdm is reopened and the request retried once, and a second
 * BadSessionException propagates.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.dao.Database;

public class ConnectionFactory implements ru.fentetec.platform.core.dao.datasource.ConnectionFactory {

	@Override
	public Connection getConnection(Database db) throws SQLException {
		AppAdm adm = AppAdm.get(db);
		AppSrv srv = AppSrv.get(db);
		try {
			return srv.getConnection(adm);
		} catch (BadSessionException bse) {
			adm.reopen();
			return srv.getConnection(adm);
		}
	}
}

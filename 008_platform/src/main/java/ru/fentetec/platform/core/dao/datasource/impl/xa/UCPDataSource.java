package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.XAConnection;

/**
 * Расширение {@link ru.fentetec.platform.core.dao.datasource.impl.UCPDataSource} поддерживающее работу
 * с Oracle Universal Connection Pool в XA транзакциях. Работа XA драйвера эмулируется так же, как в
 * {@link ru.fentetec.platform.core.dao.datasource.impl.xa.ProxoolDataSource}.
 * @see ru.fentetec.platform.core.dao.datasource.impl.xa.ProxoolDataSource
 */
public class UCPDataSource extends ru.fentetec.platform.core.dao.datasource.impl.UCPDataSource {

	@Override
	public Connection getConnection() throws SQLException {
		// Reuses the connection registered for this data source in the current XA transaction.
		// Otherwise it takes one from the parent UCP pool, wraps it in XAConnectionEmulation and
		// registers it.
		Connection conn = XATransactionManager.get().getConnection(this);
		if (conn == null) {
			XAConnection xaconn = new XAConnectionEmulation(super.getConnection());
			try {
				conn = XATransactionManager.get().registerConnection(this, xaconn);
			} catch (Exception e) {
				SQLException ex = new SQLException(e);
				try {
					xaconn.close();
				} catch (SQLException closeEx) {
					ex.addSuppressed(closeEx);
				}
				throw ex;
			}
		}
		return conn;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		// Always throws. Only the no-argument getConnection is supported.
		throw new SQLFeatureNotSupportedException();
	}
	
	
}

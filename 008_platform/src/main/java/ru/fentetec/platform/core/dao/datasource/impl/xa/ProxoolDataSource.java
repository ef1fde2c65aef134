package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.XAConnection;

/**
 * Расширение {@link ru.fentetec.platform.core.dao.datasource.impl.ProxoolDataSource} поддерживающее работу
 * с Proxool пулом в XA транзакциях. Работа XA драйвера эмулируется через {@link XAConnectionEmulation},
 * соединения регистрируются в {@link XATransactionManager}.
 * @see ru.fentetec.platform.core.dao.datasource.impl.ProxoolDataSource
 */
public class ProxoolDataSource extends ru.fentetec.platform.core.dao.datasource.impl.ProxoolDataSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Reuses the connection registered for this data source in the current XA transaction.
	 * Otherwise it takes one from the parent pool, emulates XA over it and registers it. The
	 * result is returned without a further wrapper.
	 */
	public Connection getConnection() throws SQLException {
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

	public Connection getConnection(String username, String password) throws SQLException {
		// Always throws. Only the no-argument getConnection is supported.
		throw new SQLFeatureNotSupportedException();
	}
}

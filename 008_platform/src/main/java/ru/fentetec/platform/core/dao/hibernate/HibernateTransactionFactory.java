/*
 * Plugs HibernateTransaction into Hibernate. Each coordinator gets a new HibernateTransaction, and
 * connections are released only when the session closes. JTA synchronization and joining a JTA
 * transaction are reported as unsupported.
 */
package ru.fentetec.platform.core.dao.hibernate;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.engine.transaction.spi.TransactionCoordinator;
import org.hibernate.engine.transaction.spi.TransactionFactory;
import org.hibernate.engine.transaction.spi.TransactionImplementor;

public class HibernateTransactionFactory implements TransactionFactory {

	private static final long serialVersionUID = 1L;

	@Override
	public ConnectionReleaseMode getDefaultReleaseMode() {
		// ON_CLOSE keeps a session's connection until the session closes, not releasing it after
		// each statement or transaction.
		return ConnectionReleaseMode.ON_CLOSE;
	}

	@Override
	public TransactionImplementor createTransaction(TransactionCoordinator coordinator) {
		return new HibernateTransaction(coordinator);
	}

	@Override
	public boolean canBeDriver() {
		return true;
	}

	@Override
	public boolean compatibleWithJtaSynchronization() {
		return false;
	}

	@Override
	public boolean isJoinableJtaTransaction(TransactionCoordinator transactionCoordinator, TransactionImplementor transaction) {
		return false;
	}
}

/*
 * Gives Hibernate a transaction strategy that wraps each coordinator in a new
 * HibernateTransaction, drives transactions itself and never joins JTA ones.
 */
package ru.fentetec.platform.hibernate;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.engine.transaction.spi.TransactionCoordinator;
import org.hibernate.engine.transaction.spi.TransactionFactory;
import org.hibernate.engine.transaction.spi.TransactionImplementor;

public
class HibernateTransactionFactory implements TransactionFactory {
    private static final long serialVersionUID = 1L;

    @Override
    public ConnectionReleaseMode getDefaultReleaseMode() {
        // Holds the JDBC connection until the session closes instead of releasing it after each
        // transaction.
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

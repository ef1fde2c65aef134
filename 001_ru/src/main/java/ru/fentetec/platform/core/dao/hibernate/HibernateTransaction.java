/*
 * Adapts the current TransactionContext to the transaction interface Hibernate expects. begin only
 * captures the context from TransactionContext.get(), and isActive, isInitiator and getJoinStatus
 * then ask that captured context whether a transaction is active. Commit, rollback, setting a
 * timeout, registering a synchronization and the committed or rolled-back queries all throw
 * TransactionException, so the transaction itself is driven outside Hibernate, while the
 * join-related callbacks do nothing.
 */
package ru.fentetec.platform.core.dao.hibernate;

import javax.transaction.Synchronization;

import org.hibernate.HibernateException;
import org.hibernate.TransactionException;
import org.hibernate.engine.transaction.spi.IsolationDelegate;
import org.hibernate.engine.transaction.spi.JoinStatus;
import org.hibernate.engine.transaction.spi.LocalStatus;
import org.hibernate.engine.transaction.spi.TransactionCoordinator;
import org.hibernate.engine.transaction.spi.TransactionImplementor;

import ru.fentetec.platform.core.dao.TransactionContext;

/**
 * 
 * Минимальное приведение транзакционного контекста {@link TransactionContext} к транзакции,
 * необходимой для Hibernate. Фиксация, откат и прочие операции не поддерживаются.
 * 
 */
public class HibernateTransaction implements TransactionImplementor {
	/**
	 * Set only by begin; isActive, isInitiator and getJoinStatus read it, so begin must be called
	 * before any of them.
	 */
	TransactionContext transactionContext;
	/**
	 * Nothing in this class changes it, so getLocalStatus reports NOT_ACTIVE unless outside code
	 * assigns this public field.
	 */
	public LocalStatus localStatus = LocalStatus.NOT_ACTIVE; 
	/**
	 * Returned by getTimeout; because setTimeout throws, only a direct assignment can change it.
	 */
	public int timeout = -1; 


    /**
     * The coordinator is ignored and no state is kept from it.
     */
    HibernateTransaction(TransactionCoordinator tc) {
    }

    @Override
    public void begin() throws HibernateException {
        transactionContext = TransactionContext.get();
    }

    @Override
    public void commit() throws HibernateException {
    	throw new TransactionException("Commit is not supported");
    }

    @Override
    public boolean isActive() throws HibernateException {
        return transactionContext.hasActiveTransaction();
    }

	@Override
	public void registerSynchronization(Synchronization synchronization) throws HibernateException {
    	throw new TransactionException("Synchronization is not supported");
	}

    @Override
    public void rollback() throws HibernateException {
    	throw new TransactionException("Rollback is not supported");
    }

    @Override
    public void setTimeout(int seconds) {
    	throw new TransactionException("Timeout is not supported");
    }

    @Override
    public boolean wasCommitted() throws HibernateException {
    	throw new TransactionException("Committed status is not supported");
    }

    @Override
    public boolean wasRolledBack() throws HibernateException {
    	throw new TransactionException("RolledBack status is not supported");
    }

	@Override
	public boolean isInitiator() {
		return transactionContext.hasActiveTransaction();
	}

	@Override
	public JoinStatus getJoinStatus() {
		// JOINED exactly when the captured context reports an active transaction, otherwise
		// NOT_JOINED.
		return isActive() ? JoinStatus.JOINED : JoinStatus.NOT_JOINED;
	}

	@Override
	public LocalStatus getLocalStatus() {
		return localStatus;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void markForJoin() {
	}

	@Override
	public void resetJoinStatus() {
	}

	@Override
	public boolean isParticipating() {
		return false;
	}

	@Override
	public IsolationDelegate createIsolationDelegate() {
		return null;
	}

	@Override
	public void join() {
	}

	@Override
	public void markRollbackOnly() {
	}

	@Override
	public void invalidate() {
	}
}

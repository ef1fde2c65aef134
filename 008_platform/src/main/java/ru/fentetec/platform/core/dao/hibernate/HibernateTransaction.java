/*
 * Hibernate transaction that reflects a transaction owned by TransactionContext instead of driving
 * one. begin captures the current context, and isActive, isInitiator and getJoinStatus ask that
 * context whether it has an active transaction. Commit, rollback, synchronization, setTimeout and
 * the committed and rolled-back status queries throw TransactionException, so the transaction has
 * to be completed through the context outside Hibernate. The join-related callbacks do nothing.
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

public class HibernateTransaction implements TransactionImplementor {

	/**
	 * Null until begin runs, and isActive, isInitiator and getJoinStatus dereference it, so
	 * calling them before begin throws NullPointerException.
	 */
	TransactionContext transactionContext;
	/**
	 * Not changed by this class, so getLocalStatus and getTimeout return these defaults unless
	 * other code assigns the public fields.
	 */
	public LocalStatus localStatus = LocalStatus.NOT_ACTIVE;
	public int timeout = -1;

	/**
	 * The coordinator is accepted but not stored.
	 */
	HibernateTransaction(TransactionCoordinator transactionCoordinator) {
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
	public void join() {
	}

	@Override
	public void resetJoinStatus() {
	}

	@Override
	public void markRollbackOnly() {
	}

	@Override
	public IsolationDelegate createIsolationDelegate() {
		return null;
	}

	@Override
	public JoinStatus getJoinStatus() {
		// For example, JOINED when the context reports an active transaction and NOT_JOINED
		// otherwise.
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
	public boolean isParticipating() {
		return false;
	}

	@Override
	public void markForJoin() {
	}

	@Override
	public void invalidate() {
	}
}

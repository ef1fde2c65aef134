/*
 * Adapts the platform's TransactionContext to Hibernate's transaction contract: begin captures the
 * current context, and activity, initiator and join status are all read from whether that context
 * has an active transaction. Commit, rollback, synchronization, timeouts and completion status are
 * not driven through this object; those methods throw TransactionException, and the join and mark
 * methods do nothing.
 */
package ru.fentetec.platform.hibernate;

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
	TransactionContext transactionContext;
	public LocalStatus localStatus = LocalStatus.NOT_ACTIVE;
	public int timeout = -1;

	/**
	 * The coordinator argument is not stored; all state comes from begin.
	 */
	HibernateTransaction(TransactionCoordinator tc) {
	}

	@Override
	public void begin() throws HibernateException {
		// Must run before isActive, isInitiator or getJoinStatus, since those dereference the
		// captured context.
		this.transactionContext = TransactionContext.get();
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
		// Because this always throws, getTimeout keeps returning the initial -1 unless the public
		// field is assigned directly.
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
		// Joined exactly when the captured context reports an active transaction, otherwise not
		// joined.
		return isActive() ? JoinStatus.JOINED : JoinStatus.NOT_JOINED;
	}

	@Override
	public LocalStatus getLocalStatus() {
		return this.localStatus;
	}

	@Override
	public int getTimeout() {
		return this.timeout;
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

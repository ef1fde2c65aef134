package ru.fentetec.platform.core.dao;

import java.util.UUID;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * The transaction of a TransactionContext: a JTA transaction of the container's transaction
 * manager, begun, suspended, resumed and ended on the calling thread. Each begin starts a new
 * transaction with a new id.
 */
public class Transaction {

	private final TransactionManager transactionManager;

	/**
	 * The JTA transaction begun last; it is kept while suspended.
	 */
	private javax.transaction.Transaction transaction;

	/**
	 * Id of the transaction begun last, given out by TransactionContext.getTransactionId().
	 */
	protected UUID id;

	public Transaction(TransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	/**
	 * Begins a new transaction on the calling thread, which must have none.
	 */
	public void begin() {
		id = UUID.randomUUID();
		try {
			transactionManager.begin();
			transaction = transactionManager.getTransaction();
		}
		catch (NotSupportedException | SystemException e) {
			throw new IllegalStateException("Unable to begin transaction: " + e.getMessage(), e);
		}
	}

	/**
	 * Detaches the transaction from the calling thread.
	 */
	public void suspend() {
		try {
			transactionManager.suspend();
		}
		catch (SystemException e) {
			throw new IllegalStateException("Unable to suspend transaction: " + e.getMessage(), e);
		}
	}

	/**
	 * Attaches the suspended transaction to the calling thread.
	 */
	public void resume() {
		try {
			transactionManager.resume(transaction);
		}
		catch (InvalidTransactionException | SystemException e) {
			throw new IllegalStateException("Unable to resume transaction: " + e.getMessage(), e);
		}
	}

	public void commit() throws SecurityException, IllegalStateException, RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SystemException {
		transactionManager.commit();
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		transactionManager.rollback();
	}

	/**
	 * Whether the transaction begun last is still active, that is neither ended nor marked for
	 * rollback.
	 */
	boolean isActive() {
		try {
			return transaction != null && transaction.getStatus() == Status.STATUS_ACTIVE;
		}
		catch (SystemException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

}

package ru.fentetec.platform.core.runtime.exception;

/**
 * Opening a LOB that is already open in this transaction: code -22293.
 */
public class LOBalreadyOpenedInTheSameTransactionException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public LOBalreadyOpenedInTheSameTransactionException() {
		super("lob_already_opened_in_the_same_transaction", -22293, "LOB уже открыт в той же транзакции");
	}
}

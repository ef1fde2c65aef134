package ru.fentetec.platform.core.dao;

/**
 * The commit of a transaction did not end as asked: the transaction was rolled back instead, its
 * outcome is mixed, or the transaction manager failed while committing.
 */
public class TransactionWarningException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The error code of the transaction manager, 0 if it gave none.
	 */
	private final int errorCode;

	TransactionWarningException(String message, int errorCode, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}

/*
 * Exception for opening a LOB in read-write mode with no transaction; its id, code and message are
 * fixed, so the constructor takes no arguments.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * Opening a LOB read-write outside a transaction: code -22292.
 */
public class CannotOpenLOBinReadWriteModeWithoutTransactionException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotOpenLOBinReadWriteModeWithoutTransactionException() {
		super("cannot_open_lob_in_read_write_mode_without_transaction", -22292,
				"невозможно открыть LOB в режиме чтения-записи без транзакции");
	}
}

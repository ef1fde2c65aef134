/*
 * Exception for a statement that could not be executed; both constructors give the same id, code
 * and message.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * A statement that could not be executed: code -6550.
 */
public class StatementIgnoredException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public StatementIgnoredException() {
		super("statement_ignored", -6550, "PL/SQL: предложение проигнорировано");
	}

	/**
	 * Keeps the underlying error as the cause of this exception.
	 */
	public StatementIgnoredException(Throwable cause) {
		super("statement_ignored", -6550, "PL/SQL: предложение проигнорировано", cause);
	}
}

/*
 * Exception for text that is not a valid number; its id, code and message are all fixed.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * INVALID_NUMBER: code -1722.
 */
public class InvalidNumberException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidNumberException() {
		super("invalid_number", -1722, "неверное число");
	}
}

/*
 * Exception for a division by zero; its id, code and message are all fixed.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * ZERO_DIVIDE: code -1476.
 */
public class ZeroDivideException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ZeroDivideException() {
		super("zero_divide", -1476, "делитель равен нулю");
	}
}

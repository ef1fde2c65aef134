package ru.fentetec.platform.core.runtime.exception;

/**
 * Text that is no hex number where RAW is expected: code -1465.
 */
public class InvalidHexValueException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidHexValueException() {
		super("invalid_hex_value", -1465, "неверное шестнадцатеричное число");
	}
}

package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

/**
 * VALUE_ERROR: code -6502 unless a constructor is given another code for the same kind of error
 * (for example -12899 for a value too large for its column).
 */
public class ValueErrorException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ValueErrorException() {
		super("value_error", VALUE_ERROR, "PL/SQL: ошибка числа или значения");
	}

	/**
	 * The message is taken as is.
	 */
	public ValueErrorException(String message) {
		super("value_error", VALUE_ERROR, message);
	}

	/**
	 * A database error of this kind; the message is the driver's.
	 */
	public ValueErrorException(SQLException cause) {
		super("value_error", VALUE_ERROR, cause);
	}

	public ValueErrorException(int errorCode, SQLException cause) {
		super("value_error", errorCode, cause);
	}
}

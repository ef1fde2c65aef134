/*
 * Runtime exception carrying an int error code and an optional string id for database-style
 * errors. The code comes from an explicit argument, from a wrapped CoreRuntimeException, or from
 * an SQLException's vendor code. Callers compare exceptions by code, by id or by exact class.
 */
package ru.fentetec.platform.core.runtime.exception;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public class CoreRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static int WRAPPER_ERROR_CODE = -30000;
	public static int OTHER_EXCEPTION_ERROR_CODE = -20999;

	public static final int NO_DATA_FOUND = 100;
	public static int TOO_MANY_ROWS 	= -1422;
	public static int VALUE_ERROR 		= -6502;
	public static int INVALID_ARGVAL 	= -21560;
	public static int CANNOT_INSERT_NULL = -1400;

	public static final String DEFAULT_MESSAGE = "User-Defined Exception";
	public static final int DEFAULT_CODE = 1;
	
	/**
	 * Stays 1 when a constructor does not set it, and equalsTo(int) treats 1 as meaning no code.
	 */
	private int errorCode = DEFAULT_CODE;

	private String id;

	public CoreRuntimeException(int errorCode) {
		super(DEFAULT_MESSAGE);
		this.errorCode = errorCode;
	}

	public CoreRuntimeException(int errorCode, Throwable e) {
		super(DEFAULT_MESSAGE, e);
		this.errorCode = errorCode;
	}

	public CoreRuntimeException(String id) {
		super(DEFAULT_MESSAGE);

		this.id = id;
	}

	public CoreRuntimeException(String id, int errorCode) {
		super(DEFAULT_MESSAGE);
		this.errorCode = errorCode;

		this.id = id;
	}

	public CoreRuntimeException(String id, int errorCode, String message, Throwable cause) {
		// The message travels in a plain Throwable cause, and the Throwable constructor below
		// takes that cause's message as this exception's message.
		this(id, errorCode, new Throwable(message, cause));
	}

	public CoreRuntimeException(String id, int errorCode, String message) {
		this(id, errorCode, new Throwable(message));
	}

	public CoreRuntimeException(String id, int errorCode, Throwable cause) {
		this(id, cause);
		this.errorCode = errorCode;
	}

	public CoreRuntimeException(String id, Throwable cause) {
		this(cause);

		this.id = id;
	}

	public CoreRuntimeException(Throwable cause) {
		// A cause without a message uses its toString as the message, so new
		// IllegalStateException() gives java.lang.IllegalStateException; a bare Throwable with no
		// message keeps null.
		super(	cause != null && cause.getMessage() == null &&
					!Throwable.class.getName().equals(cause.getClass().getName()) ? cause.toString() :
						(cause == null ? null : cause.getMessage()), cause);
		if (cause instanceof CoreRuntimeException) {
			errorCode = ((CoreRuntimeException) cause).getErrorCode().getIntValue();
		}
	}

	public CoreRuntimeException(String id, SQLException cause) {
		this(cause);

		this.id = id;
	}

	public CoreRuntimeException(SQLException cause) {
		super(cause.getMessage(), cause);
		// Vendor code 100 is kept as it is, and other codes are negated, so 1422 becomes -1422,
		// which is TOO_MANY_ROWS.
		switch (cause.getErrorCode()) {
		case NO_DATA_FOUND:
			errorCode = NO_DATA_FOUND;
			break;
		default:
			errorCode = -cause.getErrorCode();
		}
	}

	public boolean is(Class<? extends CoreRuntimeException> exceptionClass) {
		// Needs an exact class match, so a subclass instance does not count.
		return getClass().equals(exceptionClass);
	}

	public boolean equalsByCode(CoreRuntimeException e) {
		return equalsTo(e.errorCode);
	}
	
    public boolean equalsTo(int errorCode) {
        // Two exceptions both left at the default code 1 never compare equal.
        return this.errorCode != DEFAULT_CODE && this.errorCode == errorCode;
    }

	public boolean equalsTo(String id) {
		if (this.id == null)
			return false;

		return this.id.equals(id);
	}

	public ru.fentetec.platform.core.runtime.type.Number getErrorCode() {
		return new ru.fentetec.platform.core.runtime.type.Number(errorCode);
	}

	public Varchar2 getErrorMessage() {
		return new Varchar2(getMessage());
	}
}

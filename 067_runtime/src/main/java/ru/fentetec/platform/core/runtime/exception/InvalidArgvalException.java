/*
 * Exception for an argument that is empty, wrong or out of range; its code comes from the
 * inherited INVALID_ARGVAL constant.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * DBMS_LOB.INVALID_ARGVAL: code -21560.
 */
public class InvalidArgvalException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidArgvalException() {
		super("invalid_argval", INVALID_ARGVAL, "аргумент пуст, неверен или вне диапазона");
	}
}

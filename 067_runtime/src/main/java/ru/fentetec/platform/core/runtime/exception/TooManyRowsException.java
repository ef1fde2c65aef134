/*
 * Exception for a single-row fetch that returns more rows than asked; its code comes from the
 * inherited TOO_MANY_ROWS constant.
 */
package ru.fentetec.platform.core.runtime.exception;

/**
 * TOO_MANY_ROWS: code -1422.
 */
public class TooManyRowsException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public TooManyRowsException() {
		super("too_many_rows", TOO_MANY_ROWS,
				"точная выборка возвращает количество строк больше запрошенного");
	}
}

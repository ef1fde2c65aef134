package ru.fentetec.platform.core.runtime.exception;

/**
 * A bad argument passed to an API (UTL_COMPRESS, UTL_HTTP): code -29261.
 */
public class BadArgumentException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public BadArgumentException() {
		super("bad_argument", -29261, "неверный аргумент");
	}
}

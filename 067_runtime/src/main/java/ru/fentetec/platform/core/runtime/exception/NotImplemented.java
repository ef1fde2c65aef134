package ru.fentetec.platform.core.runtime.exception;

/**
 * A feature this runtime does not provide, raised with the code of errors not otherwise
 * identified (OTHER_EXCEPTION_ERROR_CODE).
 */
public class NotImplemented extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param what what is missing: a class or package name, or a short description
	 */
	public NotImplemented(String what) {
		super("not_implemented", OTHER_EXCEPTION_ERROR_CODE, "не реализовано: " + what);
	}
}

package ru.fentetec.platform.core.runtime.exception;

/**
 * An error raised by application code, as RAISE_APPLICATION_ERROR does: the code (-20000..-20999)
 * and the message are the caller's. It has no id, so it is told apart by its code.
 */
public class ApplicationErrorException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public ApplicationErrorException(int errorCode, String message) {
		super(null, errorCode, message);
	}
}

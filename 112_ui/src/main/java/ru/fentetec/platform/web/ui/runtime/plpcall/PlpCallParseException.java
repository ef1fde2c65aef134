/*
 * Unchecked exception for PLPCALL parse failures; PlpCallParser wraps ANTLR's cancellation
 * exception in it through the cause-only constructor.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

public class PlpCallParseException extends RuntimeException {

	private static final long serialVersionUID = -8734901414129983564L;

	public PlpCallParseException(String message) {
		super(message);
	}

	public PlpCallParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public PlpCallParseException(Throwable cause) {
		super(cause);
	}
}

/*
 * Checked exception type whose constructors only pass an optional message and cause to Exception.
 */
package ru.fentetec.platform.pjadmin.exceptions;

public class TNSException extends Exception {

	private static final long serialVersionUID = 5590841940947067305L;

	public TNSException() {

	}

	public TNSException(String message) {
		super(message);
	}

	public TNSException(Throwable cause) {
		super(cause);
	}

	public TNSException(String message, Throwable cause) {
		super(message, cause);
	}

}

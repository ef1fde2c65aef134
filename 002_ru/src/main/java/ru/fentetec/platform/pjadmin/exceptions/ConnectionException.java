package ru.fentetec.platform.pjadmin.exceptions;

/**
 * The connection to the database could not be established.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = -3378296470846432977L;

	public ConnectionException(String message) {
		super(message);
	}

}

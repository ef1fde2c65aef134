/*
 * Checked exception that wraps whatever caused a database password change to fail.
 */
package ru.fentetec.platform.useradmin.authentication.service;

public class ChangePasswordException extends Exception {

	private static final long serialVersionUID = 5669348451389591742L;

	public ChangePasswordException(Throwable cause) {
		super(cause);
	}
}

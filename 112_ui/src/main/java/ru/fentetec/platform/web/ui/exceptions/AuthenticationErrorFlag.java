/*
 * Flag that marks a UI error JSON with authenticationError set to true; createFlags wraps one
 * instance.
 */
package ru.fentetec.platform.web.ui.exceptions;

public class AuthenticationErrorFlag extends Flag {

	private static final String FIELD_NAME = "authenticationError";

	@Override
	protected String getFieldName() {
		return FIELD_NAME;
	}

	public static Flags createFlags() {
		return createFlags(new AuthenticationErrorFlag());
	}

}

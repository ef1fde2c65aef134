/*
 * Flag that marks a UI error JSON with passwordExpiredError set to true; createFlags wraps one
 * instance.
 */
package ru.fentetec.platform.web.ui.exceptions;

public class PasswordExpiredErrorFlag extends Flag {

	private static final String FIELD_NAME = "passwordExpiredError";

	@Override
	protected String getFieldName() {
		return FIELD_NAME;
	}

	public static Flags createFlags() {
		return createFlags(new PasswordExpiredErrorFlag());
	}

}

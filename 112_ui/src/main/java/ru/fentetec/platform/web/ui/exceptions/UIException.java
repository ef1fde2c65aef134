/*
 * Checked exception for UI errors that can carry optional Flags and render itself as JSON:
 * toJSONObject writes the message under errorText, then lets any flags add their boolean fields.
 * For example, new UIException("Bad", AuthenticationErrorFlag.createFlags()) yields
 * {"errorText":"Bad","authenticationError":true}.
 */
package ru.fentetec.platform.web.ui.exceptions;

import org.apache.tapestry5.json.JSONObject;

public class UIException extends Exception {

	private static final long serialVersionUID = -4700671070094251139L;
	private static final String ERROR_TEXT_FIELD_NAME = "errorText";
	
	private final Flags flags;

	public UIException() {
		this((Flags) null);
	}

	public UIException(Flags flags) {
		this.flags = flags;
	}

	public UIException(String message) {
		this(message, (Flags) null);
	}

	public UIException(String message, Flags flags) {
		super(message);
		this.flags = flags;
	}

	public UIException(String message, Throwable cause) {
		this(message, cause, (Flags) null);
	}

	public UIException(String message, Throwable cause, Flags flags) {
		super(message, cause);
		this.flags = flags;
	}

	public UIException(Throwable cause) {
		this(cause, (Flags) null);
	}

	public UIException(Throwable cause, Flags flags) {
		super(cause);
		this.flags = flags;
	}

	/**
	 * A call with a single string resolves to the plain-message constructor instead, because Java
	 * prefers non-varargs overloads, so percent signs in that string are not treated as format
	 * codes.
	 */
	public UIException(String format, Object... args) {
		this((Flags) null, format, args);
	}

	public UIException(Flags flags, String format, Object... args) {
		super(String.format(format, args));
		this.flags = flags;
	}

	public UIException(Throwable cause, String format, Object... args) {
		this(cause, (Flags) null, format, args);
	}

	public UIException(Throwable cause, Flags flags, String format, Object... args) {
		super(String.format(format, args), cause);
		this.flags = flags;
	}

	public Flags getFlags() {
		return flags;
	}

	public JSONObject toJSONObject() {
		final JSONObject object = new JSONObject();
		// Concatenation turns a null message into the text "null" rather than storing null.
		object.put(ERROR_TEXT_FIELD_NAME, "" + getMessage());
		if (flags != null) {
			flags.compose(object);
		}
		return object;
	}

}

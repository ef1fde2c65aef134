/*
 * ReportException subtype for failures to load the report model, with an optional underlying
 * cause.
 */
package ru.fentetec.platform.useradmin.reports;

public class ReportLoadException extends ReportException {
	private static final long serialVersionUID = -6247235900767498392L;

	public ReportLoadException(String message) {
		super(message);
	}

	public ReportLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Signals HTTP 401 with a plain-text body, and the two-argument form also sets a WWW-Authenticate
 * header.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

public class UnauthorizedException extends RestException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(Throwable e) {
		// Uses the full message, without the stack-trace trimming done by RestException's
		// Throwable constructor.
		super(Response.Status.UNAUTHORIZED, e.getMessage());
	}

	public UnauthorizedException(String message) {
		super(Response.Status.UNAUTHORIZED, message);
	}

	public UnauthorizedException(String message, Object headerValue) {
		super(Response.Status.UNAUTHORIZED, "WWW-Authenticate", headerValue, message);
	}

}

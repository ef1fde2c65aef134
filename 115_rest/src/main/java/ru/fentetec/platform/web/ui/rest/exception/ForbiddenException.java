/*
 * Signals HTTP 403, with either the given text or the other exception's message cut before its
 * first stack-trace line.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

public class ForbiddenException extends RestException {

	private static final long serialVersionUID = 1L;

	public ForbiddenException(Exception e) {
		super(Response.Status.FORBIDDEN, e);
	}

	public ForbiddenException(String message) {
		super(Response.Status.FORBIDDEN, message);
	}

}

/*
 * Signals HTTP 400, with either the given text or the other exception's message cut before its
 * first stack-trace line.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

public class BadRequestException extends RestException {

	private static final long serialVersionUID = 1L;

	public BadRequestException(Exception e) {
		super(Response.Status.BAD_REQUEST, e);
	}

	public BadRequestException(String message) {
		super(Response.Status.BAD_REQUEST, message);
	}

}

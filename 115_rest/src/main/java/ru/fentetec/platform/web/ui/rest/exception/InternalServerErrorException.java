/*
 * Signals HTTP 500: a core runtime exception yields a JSON error-details body, and anything else
 * yields a plain-text one.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class InternalServerErrorException extends RestException {

	private static final long serialVersionUID = 1L;

	/**
	 * Chosen when the argument's static type is CoreRuntimeException; other exceptions fall to the
	 * plain-text constructor.
	 */
	public InternalServerErrorException(CoreRuntimeException e) {
		super(Response.Status.INTERNAL_SERVER_ERROR, e);
	}

	public InternalServerErrorException(Exception e) {
		super(Response.Status.INTERNAL_SERVER_ERROR, e);
	}

	public InternalServerErrorException(String message) {
		super(Response.Status.INTERNAL_SERVER_ERROR, message);
	}

}

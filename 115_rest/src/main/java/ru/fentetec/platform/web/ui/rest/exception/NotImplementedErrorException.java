/*
 * Signals HTTP 501: a core runtime exception yields a JSON error-details body, and any other
 * exception or string yields a plain-text one.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class NotImplementedErrorException extends RestException {

	private static final long serialVersionUID = 1L;

	/**
	 * Picked only when the argument's static type is CoreRuntimeException.
	 */
	public NotImplementedErrorException(CoreRuntimeException e) {
		super(Response.Status.NOT_IMPLEMENTED, e);
	}

	public NotImplementedErrorException(Exception e) {
		super(Response.Status.NOT_IMPLEMENTED, e);
	}

	public NotImplementedErrorException(String message) {
		super(Response.Status.NOT_IMPLEMENTED, message);
	}

}

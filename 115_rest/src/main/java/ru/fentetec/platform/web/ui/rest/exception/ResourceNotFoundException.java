/*
 * An exception that carries HTTP status 404 Not Found and the given message to RestException.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.core.Response;

public class ResourceNotFoundException extends RestException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(Response.Status.NOT_FOUND, message);
	}

}

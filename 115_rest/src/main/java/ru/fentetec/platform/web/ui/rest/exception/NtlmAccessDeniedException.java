/*
 * Carries only a message and gives no status, so the JAX-RS default of 500 applies.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.WebApplicationException;

public class NtlmAccessDeniedException extends WebApplicationException {
	private static final long serialVersionUID = -924223109755960944L;

	public NtlmAccessDeniedException(String message) {
		super(message);
	}

}

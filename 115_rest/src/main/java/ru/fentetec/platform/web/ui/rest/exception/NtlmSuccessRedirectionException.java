/*
 * Temporary (307) redirect to the given location unchanged; an unparsable location makes
 * UriBuilder throw IllegalArgumentException before the redirect exists.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.RedirectionException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class NtlmSuccessRedirectionException extends RedirectionException {
	private static final long serialVersionUID = 1L;
	public NtlmSuccessRedirectionException(String location) {
		super(Response.Status.TEMPORARY_REDIRECT, UriBuilder.fromUri(location).build());
	}

}

/*
 * Temporary (307) redirect to the given location with an errCode=420 query parameter appended, so
 * /login becomes /login?errCode=420.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.RedirectionException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class NtlmAccessDeniedRedirectionException extends RedirectionException {
	private static final String ACCESS_DENIED_ERROR_CODE = "420";

	private static final long serialVersionUID = 1L;
	public NtlmAccessDeniedRedirectionException(String location) {
		// UriBuilder rejects an unparsable location with IllegalArgumentException.
		super(Response.Status.TEMPORARY_REDIRECT, UriBuilder.fromUri(location).queryParam("errCode", ACCESS_DENIED_ERROR_CODE).build());
	}

}

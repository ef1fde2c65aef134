/*
 * Answers any RedirectionException, including the NTLM and object-link redirects, with the
 * response it already holds, so its redirect status and Location header reach the client
 * unchanged.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import javax.ws.rs.RedirectionException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import ru.fentetec.platform.web.api.AbstractExceptionMapper;

public class RestRedirectExceptionMapper extends AbstractExceptionMapper implements ExceptionMapper<RedirectionException> {

	@Override
	public Response toResponse(RedirectionException exception) {
		return exception.getResponse();
	}
}

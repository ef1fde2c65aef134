/*
 * Turns an exception from a Web API call into a logged ServletErrorResponse that carries "Internal
 * Server Error: " plus the exception's message, sent with HTTP status 200, for subclasses to use.
 */
package ru.fentetec.platform.web.api;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ErrorResult;
import ru.fentetec.platform.web.api.protocol.ServletErrorResponse;

public abstract class AbstractExceptionMapper extends AbstractFilter {
	protected static final ILogger LOG = Logger.getLogger(AbstractExceptionMapper.class);
	
	protected Response toResponse(Exception exception) {
		LOG.error("Error handling WebAPI", exception);

		// A null exception message is concatenated as the text "null" after the prefix.
		ErrorResult errorResult = new ErrorResult("Internal Server Error: " + exception.getMessage());
		errorResult.setServerErrorInfo(StringUtils.EMPTY);

		ServletErrorResponse errorResponse = new ServletErrorResponse();
		errorResponse.setErrorResult(errorResult);

		// The error is delivered in the body of a 200 response
		return Response.ok(errorResponse).build();
	}
}

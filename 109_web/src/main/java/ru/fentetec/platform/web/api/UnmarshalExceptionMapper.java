package ru.fentetec.platform.web.api;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.UnmarshalException;

@Provider
public class UnmarshalExceptionMapper extends AbstractExceptionMapper implements ExceptionMapper<UnmarshalException> {

	@Override
	public Response toResponse(UnmarshalException exception) {
		// The full cause goes only to the log. The client gets a fixed 406 text.
		LOG.error("Error handling WebAPI", exception);
		return Response.status(Response.Status.NOT_ACCEPTABLE).entity("Invalid request").build();
	}

}

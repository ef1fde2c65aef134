/*
 * Turns any WebApplicationException that reaches JAX-RS into a Response by passing it unchanged to
 * AbstractExceptionMapper.toResponse, which does all the conversion.
 */
package ru.fentetec.platform.web.api;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class WebApplicationExceptionMapper extends AbstractExceptionMapper implements ExceptionMapper<WebApplicationException> {
  
  @Override
  public Response toResponse(WebApplicationException exception) {
    return super.toResponse(exception);
  }

}

/*
 * Rewrites PUT requests aimed at the API into POST, so they reach the @POST handler in
 * WebApiResource; every other request passes unchanged.
 */
package ru.fentetec.platform.web.api;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.HttpMethod;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@PreMatching
@Provider
public class WebApiRequestFilter extends AbstractFilter implements ContainerRequestFilter {

  @Context
  private HttpServletRequest httpRequest;
  
  @Override
  public void filter(ContainerRequestContext requestContext) throws IOException {
    
    // обрабатываем только запросы к API
    if(!isApiRequest(httpRequest)){
      return;
    }

    // PUT-запросы обрабатываются как POST
    if (requestContext.getMethod().equals(HttpMethod.PUT)) {
      requestContext.setMethod(HttpMethod.POST);
    }
  }
}

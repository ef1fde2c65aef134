/*
 * Maps a WebApiException to a response by passing it unchanged to the inherited
 * AbstractExceptionMapper handling; nothing is added here.
 */
package ru.fentetec.platform.web.api;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Обработчик WebApiException.
 */
@Provider
public class WebApiExceptionMapper extends AbstractExceptionMapper implements ExceptionMapper<WebApiException> {

    @Override
    public Response toResponse(WebApiException exception) {
        return super.toResponse(exception);
    }
}

package ru.fentetec.platform.web.api;

/**
 * A failure of a Web API request; WebApiExceptionMapper answers it with an error response.
 */
public class WebApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebApiException(String message, Throwable cause) {
        super(message, cause);
    }
}

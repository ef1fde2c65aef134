package ru.fentetec.platform.dbi.deployer.rest.exception;

/**
 * A failed request of the deployer's REST front end; its message goes back to the caller.
 */
public class RestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RestException(String message) {
        super(message);
    }

    public RestException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

/*
 * Application exception that wraps a failure and reuses the cause's message; cause must not be
 * null.
 */
package ru.fentetec.platform.web.api.protocol;

public class ServerDeleteFileException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public ServerDeleteFileException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

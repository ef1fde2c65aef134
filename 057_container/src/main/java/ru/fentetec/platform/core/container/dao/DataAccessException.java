package ru.fentetec.platform.core.container.dao;

/**
 * A failure of the container's data access (database call, session or query). Unchecked.
 */
public class DataAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}

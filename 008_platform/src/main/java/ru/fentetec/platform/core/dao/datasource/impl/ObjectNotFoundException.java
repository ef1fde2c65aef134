package ru.fentetec.platform.core.dao.datasource.impl;

/**
 * No data source is known under the requested alias, or it could not be set up.
 */
public class ObjectNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String message) {
        super(message);
    }

    public ObjectNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}

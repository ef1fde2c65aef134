/*
 * Checked exception for attribute-based access failures, carrying a message and, optionally, the
 * underlying cause.
 */
package ru.fentetec.platform.useradmin.service.access.exception;

public class AccessByAttributeServiceException extends Exception {

    private static final long serialVersionUID = -5324769191269543767L;

    public AccessByAttributeServiceException(String s) {
        super(s);
    }

    public AccessByAttributeServiceException(String s, Throwable throwable) {
        super(s, throwable);
    }
}

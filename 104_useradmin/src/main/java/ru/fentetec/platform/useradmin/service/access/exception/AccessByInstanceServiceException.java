/*
 * Checked exception that AccessByInstanceService uses to wrap the failures it catches, keeping the
 * original exception as the cause.
 */
package ru.fentetec.platform.useradmin.service.access.exception;

public class AccessByInstanceServiceException extends Exception {

    private static final long serialVersionUID = -6194668748038572235L;

    public AccessByInstanceServiceException(String s) {
        super(s);
    }

    public AccessByInstanceServiceException(String s, Throwable throwable) {
        super(s, throwable);
    }
}

/*
 * Concrete SubjEqualException that can only be built with both a message and a wrapped cause.
 */
package ru.fentetec.platform.useradmin.service.subjequal.exception;

public class SubjEqualDataException extends SubjEqualException {

    private static final long serialVersionUID = -1941964239632917100L;

    public SubjEqualDataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

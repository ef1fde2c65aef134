/*
 * Abstract checked base for the SubjEqual exceptions. Its constructors are protected, so only
 * subclasses create instances, with or without a cause.
 */
package ru.fentetec.platform.useradmin.service.subjequal.exception;

public abstract class SubjEqualException extends Exception {

    private static final long serialVersionUID = -7538048084835317023L;

    protected SubjEqualException(final String message) {
        super(message);
    }

    protected SubjEqualException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

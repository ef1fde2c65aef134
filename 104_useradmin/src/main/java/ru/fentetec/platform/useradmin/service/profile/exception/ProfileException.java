/*
 * Checked exception for profile operations, outside the SubjectException hierarchy. It is built
 * from a message alone or from a message and a cause.
 */
package ru.fentetec.platform.useradmin.service.profile.exception;

/**
 * Ошибка операций с профилями.
 */
public class ProfileException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileException(final String message) {
        super(message);
    }

    public ProfileException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

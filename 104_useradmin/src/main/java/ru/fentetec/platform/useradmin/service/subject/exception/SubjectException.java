/*
 * Common checked base for subject errors. GroupException and UserException extend it, so one catch
 * covers both group and user failures.
 */
package ru.fentetec.platform.useradmin.service.subject.exception;

/**
 * Ошибка операций с субъектами.
 */
public class SubjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubjectException(final String message) {
        super(message);
    }

    public SubjectException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

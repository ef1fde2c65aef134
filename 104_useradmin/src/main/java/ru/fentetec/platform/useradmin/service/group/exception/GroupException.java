/*
 * Abstract base for group errors under SubjectException, so subject-level handlers also catch
 * them. Its constructors are protected, so only subclasses such as GroupDataException are thrown.
 */
package ru.fentetec.platform.useradmin.service.group.exception;

import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;

/**
 * Базовая ошибка операций с группами.
 */
public abstract class GroupException extends SubjectException {

    private static final long serialVersionUID = 1L;

    protected GroupException(final String message) {
        super(message);
    }

    protected GroupException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

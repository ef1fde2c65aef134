/*
 * Abstract base for user errors under SubjectException, so subject-level handlers also catch them.
 * Its protected constructors let only subclasses such as UserDataException pass a message or a
 * cause.
 */
package ru.fentetec.platform.useradmin.service.user.exception;

import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;

/**
 * Базовая ошибка операций с пользователями.
 */
public abstract class UserException extends SubjectException {

    private static final long serialVersionUID = 1L;

    protected UserException(final String message) {
        super(message);
    }

    protected UserException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

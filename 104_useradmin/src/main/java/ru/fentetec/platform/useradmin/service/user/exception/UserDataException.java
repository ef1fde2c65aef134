package ru.fentetec.platform.useradmin.service.user.exception;

/**
 * Ошибка чтения или записи данных пользователя, с исходной причиной.
 */
public class UserDataException extends UserException {

    private static final long serialVersionUID = 1L;

    public UserDataException(final String message) {
        super(message);
    }

    public UserDataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

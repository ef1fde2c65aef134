package ru.fentetec.platform.useradmin.service.group.exception;

/**
 * Ошибка чтения или записи данных группы, с исходной причиной.
 */
public class GroupDataException extends GroupException {

    private static final long serialVersionUID = 1L;

    public GroupDataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

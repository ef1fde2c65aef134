/*
 * Checked exception for failures reading the report model. It always carries a cause.
 */
package ru.fentetec.platform.useradmin.reports.model.reader;

/**
 * Ошибка чтения модели отчётов.
 */
public class ReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReaderException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

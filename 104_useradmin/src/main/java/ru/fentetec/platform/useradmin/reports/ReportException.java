/*
 * Checked exception for report failures, built from a message alone or with a cause.
 * SourceException extends it for data-source errors.
 */
package ru.fentetec.platform.useradmin.reports;

/**
 * Ошибка построения или загрузки отчёта.
 */
public class ReportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportException(final String message) {
        super(message);
    }

    public ReportException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception of the report service, separate from ReportException. It always wraps a cause
 * together with its message.
 */
package ru.fentetec.platform.useradmin.service.reports;

/**
 * Ошибка службы отчётов.
 */
public class ReportServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

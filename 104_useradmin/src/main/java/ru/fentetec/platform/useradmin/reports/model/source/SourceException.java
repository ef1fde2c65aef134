/*
 * Report data-source error. Because it subclasses ReportException, any handler for ReportException
 * also catches it, with or without a cause.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import ru.fentetec.platform.useradmin.reports.ReportException;

/**
 * Ошибка источника данных отчёта.
 */
public class SourceException extends ReportException {

    private static final long serialVersionUID = 1L;

    public SourceException(final String message) {
        super(message);
    }

    public SourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

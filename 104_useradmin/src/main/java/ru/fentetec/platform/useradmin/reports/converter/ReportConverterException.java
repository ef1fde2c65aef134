/*
 * Checked exception raised when a report cannot be converted; the two-argument form keeps the
 * underlying cause.
 */
package ru.fentetec.platform.useradmin.reports.converter;

public class ReportConverterException extends Exception {

    private static final long serialVersionUID = 1379767719631933848L;

    public ReportConverterException(String message) {
        super(message);
    }

    public ReportConverterException(String message, Throwable cause) {
        super(message, cause);
    }

}

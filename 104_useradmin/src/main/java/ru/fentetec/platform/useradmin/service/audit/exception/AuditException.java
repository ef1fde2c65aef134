/*
 * Checked exception for audit-log read failures. Its single constructor requires both a message
 * and a cause.
 */
package ru.fentetec.platform.useradmin.service.audit.exception;

/**
 * Ошибка чтения журнала аудита.
 */
public class AuditException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuditException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

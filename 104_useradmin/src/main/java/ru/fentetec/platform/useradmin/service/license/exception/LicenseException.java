/*
 * Checked exception for failures reading license options. It is created only with a message and a
 * cause.
 */
package ru.fentetec.platform.useradmin.service.license.exception;

/**
 * Ошибка чтения опций лицензии.
 */
public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

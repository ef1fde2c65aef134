/*
 * Checked exception from refreshToken that wraps the runtime failure of the OAuth2 refresh call,
 * keeping its message and cause.
 */
package ru.fentetec.platform.useradmin.authentication;

/**
 * Не удалось обновить токен доступа OAuth2.
 */
public class RefreshOAuth2TokenException extends Exception {

    private static final long serialVersionUID = 1L;

    public RefreshOAuth2TokenException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception carrying only a message. It extends Exception directly, not UserException.
 */
package ru.fentetec.platform.useradmin.service.user.exception;

public class UserRoleException extends Exception {

    private static final long serialVersionUID = -6919152798885641640L;

    public UserRoleException(final String message) {
        super(message);
    }
}

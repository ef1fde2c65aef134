/*
 * UserException subtype built from a message alone, with no wrapped cause.
 */
package ru.fentetec.platform.useradmin.service.user.exception;

public class UserIncorrectException extends UserException {

    private static final long serialVersionUID = 7773830304076871498L;

    public UserIncorrectException(final String message) {
        super(message);
    }
}

/*
 * Subtype of GroupException built from a message alone, with no cause attached.
 */
package ru.fentetec.platform.useradmin.service.group.exception;

public class GroupIncorrectException extends GroupException {

    private static final long serialVersionUID = 7773830304076871498L;

    public GroupIncorrectException(final String message) {
        super(message);
    }
}

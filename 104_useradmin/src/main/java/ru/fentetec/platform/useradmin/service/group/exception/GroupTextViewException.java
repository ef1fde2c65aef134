/*
 * Another message-only GroupException subtype, letting callers catch this case apart from its
 * siblings.
 */
package ru.fentetec.platform.useradmin.service.group.exception;

public class GroupTextViewException extends GroupException {

    private static final long serialVersionUID = 8766363209558488115L;

    public GroupTextViewException(final String message) {
        super(message);
    }
}

/*
 * Concrete SubjEqualException built from a message alone. Unlike the data variant, it carries no
 * cause.
 */
package ru.fentetec.platform.useradmin.service.subjequal.exception;

public class SubjEqualIncorrectException extends SubjEqualException {

    private static final long serialVersionUID = -6012819943103195580L;

    public SubjEqualIncorrectException(final String message) {
        super(message);
    }
}

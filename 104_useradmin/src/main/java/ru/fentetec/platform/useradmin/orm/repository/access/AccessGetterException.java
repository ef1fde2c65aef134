/*
 * Checked exception that carries a message, optionally with an underlying cause, so callers must
 * declare or catch it.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

public class AccessGetterException extends Exception {
    private static final long serialVersionUID = -4302998534730639112L;

    public AccessGetterException(final String msg) {
        super(msg);
    }

    public AccessGetterException(final String msg, final Throwable ex) {
        super(msg, ex);
    }
}

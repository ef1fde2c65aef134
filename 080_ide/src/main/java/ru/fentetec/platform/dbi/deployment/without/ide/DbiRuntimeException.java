/*
 * Unchecked deployer exception carrying either a message or a wrapped cause, so checked errors
 * need no throws clause.
 */
package ru.fentetec.platform.dbi.deployment.without.ide;

public class DbiRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DbiRuntimeException(String message) {
        super(message);
    }

    public DbiRuntimeException(Throwable cause) {
        super(cause);
    }
}

package ru.fentetec.platform.core.dao.datasource.impl.xa;

/**
 * The calling thread already has a transaction, so it cannot begin or resume another one.
 */
public class AlreadyWithTransactionException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public AlreadyWithTransactionException() {
        super("The thread is already associated with a transaction");
    }

}

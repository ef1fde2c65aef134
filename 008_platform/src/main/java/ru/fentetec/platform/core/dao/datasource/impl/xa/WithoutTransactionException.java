package ru.fentetec.platform.core.dao.datasource.impl.xa;

/**
 * The operation needs a transaction, but the calling thread has none.
 */
public class WithoutTransactionException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public WithoutTransactionException() {
        super("The thread is not associated with a transaction");
    }

}

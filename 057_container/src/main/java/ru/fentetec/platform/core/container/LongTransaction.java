package ru.fentetec.platform.core.container;

import ru.fentetec.platform.core.dao.TransactionContext;

/**
 * A transaction that spans several operations of a session. Between operations its transaction
 * context is parked here; LongTransactionTable keeps the instances by key.
 */
public class LongTransaction {

    /**
     * Creates the long transactions of LongTransactionTable, so sessions can use subclasses.
     */
    public interface Factory<T extends LongTransaction> {

        T createLongTransaction(String key);
    }

    private final String key;

    private volatile boolean active;

    private Integer savePoint;

    private TransactionContext transactionContext;

    public LongTransaction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getSavePoint() {
        return savePoint;
    }

    public void setSavePoint(Integer savePoint) {
        this.savePoint = savePoint;
    }

    /**
     * Parks the transaction context of the finished operation.
     */
    public synchronized void putTransactionContext(TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /**
     * Takes the parked transaction context, or null if none is parked.
     */
    public synchronized TransactionContext popTransactionContext() {
        TransactionContext result = transactionContext;
        transactionContext = null;
        return result;
    }

    /**
     * Ends the transaction when its session or the application ends: the parked context is rolled
     * back on the calling thread, whose own context is kept aside meanwhile.
     */
    public void terminate() {
        active = false;
        TransactionContext parked = popTransactionContext();
        if (parked == null) {
            return;
        }
        TransactionContext external = TransactionContext.suspend();
        try {
            TransactionContext.resume(parked);
            TransactionContext.revoke();
        } finally {
            TransactionContext.resume(external);
        }
    }
}

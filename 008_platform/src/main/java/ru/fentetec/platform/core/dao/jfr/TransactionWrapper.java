/*
 * Wraps begin, suspend, resume, commit and rollback of a Transaction in JFR events that carry the
 * transaction id. When an event type is disabled, the parent method runs alone. When it is
 * enabled, the event is timed around the parent call and committed in a finally block, so failed
 * calls are recorded as well.
 */
package ru.fentetec.platform.core.dao.jfr;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import ru.fentetec.platform.core.dao.Transaction;
import ru.fentetec.platform.core.dao.jfr.event.TransactionBegin;
import ru.fentetec.platform.core.dao.jfr.event.TransactionCommit;
import ru.fentetec.platform.core.dao.jfr.event.TransactionResume;
import ru.fentetec.platform.core.dao.jfr.event.TransactionRollback;
import ru.fentetec.platform.core.dao.jfr.event.TransactionSuspend;

public class TransactionWrapper extends Transaction {

    public TransactionWrapper(TransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public void begin() {
        TransactionBegin event = new TransactionBegin();
        if (event.isEnabled()) {
            try {
                event.begin();
                super.begin();
            } finally {
                // The id is read after super.begin() returns or throws, so the event gets whatever
                // id the parent holds at that point; id must be non-null here because toString()
                // is called on it.
                event.transactionId = id.toString();
                event.commit();
            }
        } else {
            super.begin();
        }
    }

    @Override
    public void suspend() {
        TransactionSuspend event = new TransactionSuspend();
        if (event.isEnabled()) {
            try {
                event.begin();
                super.suspend();
            } finally {
                // As in begin(), the id is read inside finally, after the parent call.
                event.transactionId = id.toString();
                event.commit();
            }
        } else {
            super.suspend();
        }
    }

    @Override
    public void resume() {
        TransactionResume event = new TransactionResume();
        if (event.isEnabled()) {
            try {
                event.begin();
                super.resume();
            } finally {
                // The id is read after the parent call, the same way as in begin() and suspend().
                event.transactionId = id.toString();
                event.commit();
            }
        } else {
            super.resume();
        }
    }

    @Override
    public void commit() throws SecurityException, IllegalStateException, RollbackException, HeuristicMixedException, HeuristicRollbackException,
            SystemException {
        TransactionCommit event = new TransactionCommit();
        if (event.isEnabled()) {
            try {
                event.begin();
                // Unlike begin, suspend and resume, the id is recorded before the parent call, so
                // it reflects the transaction as it was before completion.
                event.transactionId = id.toString();
                super.commit();
            } finally {
                event.commit();
            }
        } else {
            super.commit();
        }
    }

    @Override
    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        TransactionRollback event = new TransactionRollback();
        if (event.isEnabled()) {
            try {
                event.begin();
                // The id is set before the rollback, matching commit().
                event.transactionId = id.toString();
                super.rollback();
            } finally {
                event.commit();
            }
        } else {
            super.rollback();
        }
    }
}

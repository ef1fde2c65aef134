/*
 * Reports savepoint creation and rollback to a savepoint as JFR events, and builds its
 * transactions through TransactionWrapper so that transactions emit events too. Each override
 * first checks whether its event type is enabled; if it is not, it calls the parent directly and
 * no event data is filled in.
 */
package ru.fentetec.platform.core.dao.jfr;

import java.sql.SQLException;

import ru.fentetec.platform.core.dao.InvalidSavepointException;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.jfr.event.TransactionSavepointRollback;
import ru.fentetec.platform.core.dao.jfr.event.TransactionSavepointSet;

public class TransactionContextWrapper extends TransactionContext {

    public TransactionContextWrapper() {
        // TransactionWrapper::new is handed to the parent constructor as the way transactions are
        // created.
        super(TransactionWrapper::new);
    }

    @Override
    public void setSavepoint(String name) throws SQLException {
        TransactionSavepointSet event = new TransactionSavepointSet();
        if (event.isEnabled()) {
            try {
                event.begin();
                // The fields are filled before the parent call, so the event is complete even when
                // that call throws, and the finally block still commits it with the measured
                // duration.
                event.transactionId = getTransactionId();
                event.savepointName = name;
                super.setSavepoint(name);
            } finally {
                event.commit();
            }

        } else {
            super.setSavepoint(name);
        }
    }

    @Override
    public void rollbackToSavepoint(String name) throws SQLException, InvalidSavepointException {
        TransactionSavepointRollback event = new TransactionSavepointRollback();
        if (event.isEnabled()) {
            try {
                event.begin();
                event.transactionId = getTransactionId();
                event.savepointName = name;
                super.rollbackToSavepoint(name);
            } finally {
                event.commit();
            }
        } else {
            super.rollbackToSavepoint(name);
        }
    }
}

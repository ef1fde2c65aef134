/*
 * JFR event timing a rollback to a named savepoint within a transaction.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Savepoint.Rollback")
@Label("Rollback to Savepoint")
public class TransactionSavepointRollback extends AbstractTransactionSavepointEvent {
}

/*
 * JFR event timing the creation of a named savepoint in a transaction.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Savepoint.Set")
@Label("Set Savepoint")
public class TransactionSavepointSet extends AbstractTransactionSavepointEvent {
}

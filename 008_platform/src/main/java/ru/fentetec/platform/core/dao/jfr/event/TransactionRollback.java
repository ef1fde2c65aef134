/*
 * JFR event timing a transaction rollback, with its id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Rollback")
@Label("Rollback")
public class TransactionRollback extends AbstractTransactionEvent {
}

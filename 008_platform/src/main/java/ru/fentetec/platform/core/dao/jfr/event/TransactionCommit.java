/*
 * JFR event timing a transaction commit, with its id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Commit")
@Label("Commit")
public class TransactionCommit extends AbstractTransactionEvent {
}

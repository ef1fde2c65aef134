/*
 * JFR event timing the suspension of a transaction, with its id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Suspend")
@Label("Suspend")
public class TransactionSuspend extends AbstractTransactionEvent {
}

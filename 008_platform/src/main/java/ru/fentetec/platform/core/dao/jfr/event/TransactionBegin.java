/*
 * JFR event timing the start of a transaction, with its id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Begin")
@Label("Begin")
public class TransactionBegin extends AbstractTransactionEvent {
}

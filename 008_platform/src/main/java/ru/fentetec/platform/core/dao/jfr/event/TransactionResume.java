/*
 * JFR event timing the resumption of a suspended transaction.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Resume")
@Label("Resume")
public class TransactionResume extends AbstractTransactionEvent {
}

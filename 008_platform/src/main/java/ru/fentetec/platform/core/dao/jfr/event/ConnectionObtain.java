/*
 * JFR event timing how long it takes to obtain a connection for a transaction.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Connection.Obtain")
@Label("Obtain Connection")
public class ConnectionObtain extends AbstractConnectionEvent {
}

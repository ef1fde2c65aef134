/*
 * JFR event timing the release of a connection used by a transaction.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Transaction.Connection.Release")
@Label("Release Connection")
public class ConnectionRelease extends AbstractConnectionEvent {
}

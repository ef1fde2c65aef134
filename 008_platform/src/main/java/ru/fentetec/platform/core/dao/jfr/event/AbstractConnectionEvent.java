/*
 * Base for connection JFR events; it adds a connection id to the transaction id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;

@SuppressWarnings("WeakerAccess")
abstract class AbstractConnectionEvent extends AbstractTransactionEvent {

    @Label("Connection Id")
    public String connectionId;
}

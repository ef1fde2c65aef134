/*
 * Base for savepoint JFR events; it adds the savepoint name to the transaction id.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Label;

@SuppressWarnings({"unused", "WeakerAccess"})
abstract class AbstractTransactionSavepointEvent extends AbstractTransactionEvent {

    @Label("Savepoint Name")
    public String savepointName;

}

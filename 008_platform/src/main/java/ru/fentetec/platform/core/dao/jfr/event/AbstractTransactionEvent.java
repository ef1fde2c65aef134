/*
 * Base JFR event carrying a transaction id. Its subclasses are disabled by default until a
 * recording enables them, and they are grouped under the platform's transaction category.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Category;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;

@SuppressWarnings("WeakerAccess")
@Category({"CFT Platform", "Transaction"})
@Enabled(false)
public abstract class AbstractTransactionEvent extends Event {

    @Label("Transaction Id")
    public String transactionId;

}

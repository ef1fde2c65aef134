/*
 * JFR event, disabled by default, that describes an object lock: the locked object's class, the
 * lock mode, and whether locking succeeded.
 */
package ru.fentetec.platform.core.dao.jfr.event;

import jdk.jfr.Category;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.core.dao.Lock.Object")
@Label("Object Lock")
@Category({"CFT Platform", "Lock"})
@Enabled(false)
public class ObjectLock extends Event {

    @Label("Object Class")
    public String objectClass;

    @Label("Lock Mode")
    public String lockMode;

    @Label("Lock Success")
    public boolean success;
}

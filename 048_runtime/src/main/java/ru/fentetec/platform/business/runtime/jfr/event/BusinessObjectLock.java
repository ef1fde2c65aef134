/*
 * Flight Recorder event for locking a business object; it adds the class id, object id and number
 * of lock attempts to the ObjectLock fields.
 */
package ru.fentetec.platform.business.runtime.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

import ru.fentetec.platform.core.dao.jfr.event.ObjectLock;

@Name("ru.fentetec.platform.business.runtime.Lock.Business.Object")
@Label("Business Object Lock")
public class BusinessObjectLock extends ObjectLock {
    @Label("Object Class Id")
    public String classId;

    @Label("Object Id")
    public String objectId;

    @Label("Attempt Count")
    public int attemptCount;
}

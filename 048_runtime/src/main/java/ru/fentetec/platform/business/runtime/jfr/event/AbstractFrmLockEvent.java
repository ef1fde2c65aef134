/*
 * Base Flight Recorder event for FrmLock operations, grouped under the lock category and disabled
 * by default, carrying the user, object and result text.
 */
package ru.fentetec.platform.business.runtime.jfr.event;

import jdk.jfr.Category;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;

@Category({"CFT Platform", "Lock"})
@Enabled(false)
abstract class AbstractFrmLockEvent extends Event {
    @Label("User Session Id")
    public String userId;

    @Label("Object Id")
    public String objectId;

    @Label("Result")
    public String result;
}

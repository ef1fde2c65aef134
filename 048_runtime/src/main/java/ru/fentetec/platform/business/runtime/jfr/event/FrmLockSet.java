/*
 * Flight Recorder event for setting an FrmLock; it adds the locked object's class id.
 */
package ru.fentetec.platform.business.runtime.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.business.runtime.FrmLock.Set")
@Label("FrmLock Set")
public class FrmLockSet extends AbstractFrmLockEvent {
    @Label("Class Id")
    public String classId;
}

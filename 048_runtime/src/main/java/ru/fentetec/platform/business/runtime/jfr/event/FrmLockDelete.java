/*
 * Flight Recorder event for deleting an FrmLock; it adds whether the delete was no-wait.
 */
package ru.fentetec.platform.business.runtime.jfr.event;

import jdk.jfr.Label;
import jdk.jfr.Name;

@Name("ru.fentetec.platform.business.runtime.FrmLock.Delete")
@Label("FrmLock Delete")
public class FrmLockDelete extends AbstractFrmLockEvent {
    @Label("No Wait")
    public boolean nowait;
}

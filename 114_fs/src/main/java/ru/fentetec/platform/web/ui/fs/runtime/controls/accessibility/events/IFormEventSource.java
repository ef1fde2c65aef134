/*
 * Adds the form's listener management to the general event source. A before-get-initial-data
 * listener can be both added and removed through this interface, while for reset-updated listeners
 * only removal is declared here. Every call may throw UIException.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.events;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IBeforeGetInitialDataEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IEventSource;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;

public interface IFormEventSource extends IEventSource {
    void removeResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException;

    void addBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException;

    void removeBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException;
}

/*
 * Records each finished standalone request by handing its result object to
 * RequestLogger.LogAction, which decides whether it is kept. The event is ignored unless an
 * operation context is established.
 */
package ru.fentetec.platform.sat.recorder;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.event.AfterStandaloneRequestExecuteEvent;
import ru.fentetec.platform.web.event.AfterStandaloneRequestExecuteEventListener;

public class AfterStandaloneRequestExecuteEventListenerImpl implements AfterStandaloneRequestExecuteEventListener {

    public void onAfterStandaloneRequestExecute(AfterStandaloneRequestExecuteEvent event) {
        if (OperationContext.isEstablished()) {
            RequestLogger.LogAction(event.getResult());
        }
    }

}

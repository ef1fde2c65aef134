/*
 * Records each standalone request before it runs by handing its command to
 * RequestLogger.LogAction, which decides whether it is kept. The event is ignored unless an
 * operation context is established.
 */
package ru.fentetec.platform.sat.recorder;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.event.BeforeStandaloneRequestExecuteEvent;
import ru.fentetec.platform.web.event.BeforeStandaloneRequestExecuteEventListener;

public class BeforeStandaloneRequestExecuteEventListenerImpl implements BeforeStandaloneRequestExecuteEventListener {

	public void onBeforeStandaloneRequestExecute(BeforeStandaloneRequestExecuteEvent event) {
		if (OperationContext.isEstablished()) {
            RequestLogger.LogAction(event.getCommand());
        }
	}

}

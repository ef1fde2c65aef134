package ru.fentetec.platform.web.ui.rest.request;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.SessionContext;

/**
 * Access to the method stack of the current session.
 */
public class SessionHelper extends AbstractRequestContext {

	public boolean hasLongTransaction() {
		return SessionContext.get().hasLongTransaction();
	}

	public MethodStack getMethodStack() {
		return MethodStack.get();
	}
}

/*
 * Cleans up after an HTTP session ends: drops it from the alive-session registry, terminates any
 * long transaction recorded on it, and logs the session's user out through a temporary operation
 * context bound to this thread. Session creation only produces a debug line.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import ru.fentetec.platform.core.container.LongTransactionTable;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.method.AliveSessions;
import ru.fentetec.platform.web.util.DAOUtil;

@WebListener
public class WebAPISessionListener implements HttpSessionListener {

	private static final ILogger LOG = Logger.getLogger(WebAPISessionListener.class);

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(se.getSession().getId() + " session created, MaxInactiveInterval=" + se.getSession().getMaxInactiveInterval());
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {

		AliveSessions.get().remove(se.getSession().getId());

		if (LOG.isDebugEnabled()) {
			LOG.debug(se.getSession().getId() + " session destroyed, MaxInactiveInterval=" + se.getSession().getMaxInactiveInterval());
		}
		if (LOG.isTraceEnabled()) {
			LOG.trace(CallStackUtil.getCallStackAsString());
		}

		String key = (String) se.getSession().getAttribute("LongTransactionTable.key");
		if (key != null) {
			LongTransactionTable.getInstance().terminate(key);
		}

		try {
			// Clears any context left on this thread so establish starts fresh; the finally block
			// clears it again so it does not outlive this call.
			OperationContext.revoke();

			HttpSession session = se.getSession();
			HttpSessionBackend backend = new HttpSessionBackend(session);
			// A backend reported as not valid gets no logout; the finally block still runs.
			if (!backend.isValid()) {
				return;
			}

			OperationContext.establish(DAOUtil.get());
			SessionContext.establish(new HttpSessionBackend(session), session.getId());

			SessionContext.get().logout();

		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e.getMessage(), e);
			}
		} finally {
			OperationContext.revoke();
		}

	}

}

/*
 * Checks the current request against the thread's SessionContext before web API work goes on. A
 * normal request arriving in a monitor session is refused outright. Unless the container setting
 * that ignores session ids is on, the HTTP session id must match the id the client sent. On a
 * mismatch the context is aborted and the caller gets NoSuchSessionException.
 */
package ru.fentetec.platform.web.api;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.NoSuchSessionException;

/**
 * Класс {@code SessionGuard}.
 * Проверка сессии на адекватность.
 */
public class SessionGuard {

	private static final ILogger LOG = Logger.getLogger(SessionGuard.class);

	/**
	 * Проверка сессии на адекватность.
	 * @param sessionId идентификатор сессии
	 * @param monitor признак мониторной сессии
	 * @throws ApplicationException
	 */
	public static void checkSession(String sessionId, boolean monitor) throws ApplicationException {
		SessionContext context = SessionContext.get();
		// Only one direction is refused: a monitor request in a normal session passes this check.
		if (context.isMonitorSession() && !monitor) {
			throw new ApplicationException("Невалидный запрос");
		}

		// Read after the monitor check, so enabling this setting never skips that check.
		boolean ignoreSessionId = GlobalSettings.get().isContainerSettingEnabled("ignore.web.api.sessionId");
		if (ignoreSessionId) {
			return;
		}
		// StringUtils.equals treats two nulls as equal, so a null client id only matches a null
		// HTTP session id.
		if (!StringUtils.equals(context.getHttpSessionId(), sessionId)) {
			try {
				// An abort failure is only logged, so NoSuchSessionException is still thrown.
				context.abort();
			} catch (Exception e) {
				LOG.warn("SessionContext is not aborted normally", e);
			}
			throw new NoSuchSessionException();
		}
	}
	
	private SessionGuard() {
	}
}

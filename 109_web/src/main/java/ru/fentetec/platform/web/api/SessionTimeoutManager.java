package ru.fentetec.platform.web.api;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class SessionTimeoutManager extends BaseSessionTimeoutManager {
	private static final ILogger LOG = Logger.getLogger(SessionTimeoutManager.class);

	/**
	 * 36000 seconds, that is 10 hours.
	 */
	private static final int ACTIVE_SESSION_TIMEOUT_DEFAULT = 3600 * 10; // секунды

	/**
	 * Static and shared by all sessions. 0 means not computed yet.
	 */
	private static volatile int activeSessionTimeout = 0;
	private static volatile int passiveSessionTimeout = 0;

	@Override
	public void setActiveSessionTimeout(HttpSession httpSession) {
		// Only the first new HTTP session (or any session when the container timeout is not used)
		// fixes the value. Later calls reuse it.
		if (activeSessionTimeout == 0 && (httpSession.isNew()
				|| !GlobalSettings.get().isEnableServletHttpSessionTimeout())) { // не переписываем таймаут активной сессии
			if (GlobalSettings.get().isEnableServletHttpSessionTimeout()) {
				// берём таймаут, заданный для http-сессии сервлет-контейнером
				int timeout = httpSession.getMaxInactiveInterval();
				// A container value of 0 counts as unset. Any other value, including a negative
				// one, is kept.
				if (timeout == 0) {
					// таймаут не задан - используем значение по умолчанию
					activeSessionTimeout = ACTIVE_SESSION_TIMEOUT_DEFAULT;
				} else {
					activeSessionTimeout = timeout;
					BaseSessionTimeoutManager.setServletHttpSessionTimeout(timeout);
				}
			} else {
				activeSessionTimeout = ACTIVE_SESSION_TIMEOUT_DEFAULT;
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("activeSessionTimeout set to " + activeSessionTimeout);
			}
		}

		// Applied on every call once known, replacing any passive timeout set earlier.
		if (activeSessionTimeout != 0) {
			httpSession.setMaxInactiveInterval(activeSessionTimeout);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(httpSession.getId() + " setActiveInterval: MaxInactiveInterval="
					+ httpSession.getMaxInactiveInterval());
		}
	}

	@Override
	public int getActiveSessionTimeout() {
		return activeSessionTimeout;
	}

	@Override
	public void setPassiveSessionTimeout(HttpSession httpSession, long startTime) {
		setPassiveSessionTimeout(httpSession, startTime, Integer.valueOf(0));
	}

	@Override
	public void setPassiveSessionTimeout(HttpSession httpSession, long startTime,
			Integer passiveSessionTimeoutFromSessionContext) {
		// Сессия может быть уже недействительна, тогда здесь вылетит исключение
		try {
			// Only probes whether the session is still usable. If it throws, the session is left
			// unchanged.
			httpSession.getMaxInactiveInterval();
		} catch (Exception e) {
			return;
		}

		int timeout = 0;
		// A null argument throws NullPointerException here. A nonzero client value is applied
		// without adding elapsed time.
		if (passiveSessionTimeoutFromSessionContext.intValue() != 0) {
			timeout = passiveSessionTimeoutFromSessionContext;
		} else {
			if (passiveSessionTimeout == 0) {
				// The value is fetched from the base class and cached in the static field once it
				// is nonzero.
				passiveSessionTimeout = getPassiveSessionTimeout();
				if (LOG.isDebugEnabled()) {
				    LOG.debug("passiveSessionTimeout set to " + passiveSessionTimeout);
				}
			}

			// Example: a request that started 90000 ms ago with a passive timeout of 300 gives 90
			// + 300 = 390 seconds.
			timeout = (int) ((System.currentTimeMillis() - startTime) / 1000) + passiveSessionTimeout;
		}

		httpSession.setMaxInactiveInterval(timeout);

		if (LOG.isDebugEnabled()) {
			LOG.debug(httpSession.getId() + " setPassiveInterval: MaxInactiveInterval=" + timeout);
		}
	}
}

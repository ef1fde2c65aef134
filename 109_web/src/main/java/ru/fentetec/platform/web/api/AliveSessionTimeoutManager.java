/*
 * Applies the shared timeouts to HTTP sessions. The active and passive limits are each computed on
 * first use and cached in static fields that every instance shares. The active call also registers
 * the session in AliveSessions. With ignore set, neither setter touches the session. Both passive
 * overloads ignore their start time and context timeout and apply the same cached value.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.method.AliveSessions;

public class AliveSessionTimeoutManager extends BaseSessionTimeoutManager {

	private final static ILogger LOG = Logger.getLogger(AliveSessionTimeoutManager.class);

	/**
	 * 0 means not yet computed; once set to a non-zero value, later changes to the base settings
	 * are not picked up.
	 */
	private volatile static int activeSessionTimeout = 0;
	private volatile static int passiveSessionTimeout = 0;
	private final boolean ignore;

	public AliveSessionTimeoutManager(boolean ignore) {
		this.ignore = ignore;
	}

	@Override
	public void setActiveSessionTimeout(HttpSession httpSession) {
		if (ignore) {
			return;
		}

		if (activeSessionTimeout == 0) {
			if (GlobalSettings.get().isEnableServletHttpSessionTimeout()) {
				int timeout = getServletHttpSessionTimeout();
				// A servlet timeout of 0 falls back to the passive limit; with timeoutSettings 900
				// the session gets 1800.
				activeSessionTimeout = timeout == 0 ? getPassiveSessionTimeout() : timeout;
			} else {
				activeSessionTimeout = getPassiveSessionTimeout();
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("activeSessionTimeout set to " + activeSessionTimeout);
			}
		}

		httpSession.setMaxInactiveInterval(activeSessionTimeout);
		if (LOG.isDebugEnabled()) {
			LOG.debug(httpSession.getId() + " setActiveInterval: MaxInactiveInterval=" + httpSession.getMaxInactiveInterval());
		}
		// The session is recorded by id on every active call, after its interval is set.
		AliveSessions.get().put(httpSession.getId(), httpSession);
	}

	@Override
	public int getActiveSessionTimeout() {
		return activeSessionTimeout;
	}

	@Override
	public void setPassiveSessionTimeout(HttpSession httpSession, long startTime) {
		setPassiveSessionTimeout(httpSession);
	}

	@Override
	public void setPassiveSessionTimeout(final HttpSession httpSession, final long startTime, final Integer passiveSessionTimeoutFromSessionContext) {
		setPassiveSessionTimeout(httpSession);
	}

	private void setPassiveSessionTimeout(final HttpSession httpSession) {
		if (ignore) {
			return;
		}
		// An invalidated session throws here; leave it untouched
		try {
			httpSession.getMaxInactiveInterval();
		} catch (Exception e) {
			return;
		}
		if (passiveSessionTimeout == 0) {
			passiveSessionTimeout = getPassiveSessionTimeout();
			if (LOG.isDebugEnabled()) {
				LOG.debug("passiveSessionTimeout set to " + passiveSessionTimeout);
			}
		}
		httpSession.setMaxInactiveInterval(passiveSessionTimeout);
		if (LOG.isDebugEnabled()) {
			LOG.debug(httpSession.getId() + " setPassiveInterval: MaxInactiveInterval=" + httpSession.getMaxInactiveInterval());
		}
	}
}

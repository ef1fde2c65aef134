/*
 * Keeps static, volatile timeout settings shared by every manager and defines how subclasses set
 * an HTTP session's inactivity limit in an active and a passive phase. getPassiveSessionTimeout
 * derives the passive limit from those settings.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class BaseSessionTimeoutManager {

	private final static ILogger LOG = Logger.getLogger(BaseSessionTimeoutManager.class);

	/**
	 * 10 * 60 * 60 = 36000, used when no positive setting was given.
	 */
	private static final int PASSIVE_SESSION_TIMEOUT_DEFAULT = 10 * 60 * 60;

	private volatile static int timeoutSettings = 0;
	private volatile static int servletHttpSessionTimeout = 0;

	public static void setTimeoutSettings(int timeout) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("setTimeoutSettings: " + timeout);
		}
		timeoutSettings = timeout;
	}

	public static void setServletHttpSessionTimeout(int timeout) {
		servletHttpSessionTimeout = timeout;
	}

	public static int getServletHttpSessionTimeout() {
		return servletHttpSessionTimeout;
	}

	public abstract void setActiveSessionTimeout(HttpSession session);

	public abstract int getActiveSessionTimeout();

	public abstract void setPassiveSessionTimeout(HttpSession session, long startTime);

	public abstract void setPassiveSessionTimeout(HttpSession session, long startTime, Integer passiveSessionTimeoutFromSessionContext);

	public int getPassiveSessionTimeout() {
		// A setting of 900 gives 1800, and 0 or a negative value gives 36000. Doubling a value
		// above Integer.MAX_VALUE / 2 overflows to a negative number.
		int timeout = timeoutSettings <= 0 ? PASSIVE_SESSION_TIMEOUT_DEFAULT : timeoutSettings * 2;
		if (LOG.isDebugEnabled()) {
			LOG.debug("getPassiveSessionTimeout: " + timeout);
		}
		return timeout;
	}
}

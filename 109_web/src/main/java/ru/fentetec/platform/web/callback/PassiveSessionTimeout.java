/*
 * Captures the HTTP session, the SessionTimeout helper and the timeout value at construction. A
 * later call that supplies only the request start time can then write the passive timeout. The
 * call is forwarded unchanged to SessionTimeout.
 */
package ru.fentetec.platform.web.callback;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.web.api.SessionTimeout;

/**
 * Записывает пассивный таймаут http-сессии через {@link SessionTimeout}, используя значение,
 * полученное из сессионного контекста.
 */
public class PassiveSessionTimeout implements PassiveSessionTimeoutCallback {
	private HttpSession httpSession;
	private SessionTimeout sessionTimeout;
	/**
	 * Integer rather than int, so it may be null; it is passed on to SessionTimeout as is.
	 */
	private Integer passiveSessionTimeoutFromSessionContext;

	/**
	 * Leaves all three fields null.
	 */
	public PassiveSessionTimeout() {
		// Default
	}

	public PassiveSessionTimeout(HttpSession httpSession,
	                             SessionTimeout sessionTimeout,
	                             Integer passiveSessionTimeoutFromSessionContext) {
		this.httpSession = httpSession;
		this.sessionTimeout = sessionTimeout;
		this.passiveSessionTimeoutFromSessionContext = passiveSessionTimeoutFromSessionContext;
	}

	@Override
	public void setPassiveSessionTimeout(long startTime) {
		sessionTimeout.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
	}
}

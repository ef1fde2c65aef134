/*
 * Front for session timeout handling. Active and passive timeouts go to a manager,
 * SessionTimeoutManager by default. When an operation context is established and the session has
 * the alive flag set, the manager is replaced by AliveSessionTimeoutManager. The static helpers
 * keep the client's passive timeout and that flag as attributes of the current SessionContext.
 * Only setActiveSessionTimeout can switch the manager, so the passive setters and the getters use
 * whatever manager the last such call left.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;

/**
 * Работа с таймаутами HttpSession.
 * <p>Пассивный таймаут, заданный клиентом, хранится в
 * {@link ru.fentetec.platform.core.container.SessionContext} как сериализуемый атрибут сессии.</p>
 * 
 *
 */
public class SessionTimeout {

	private static final String ATTRIBUTE_PASSIVE_SESSION_TIMEOUT = "passive.session.timeout";

	private static final String ALIVE_ACTIVE_SESSION_KEY = "alive_active_session_key";

	private BaseSessionTimeoutManager manager = new SessionTimeoutManager();

	/**
	 * Unset reads as 0. For SessionTimeoutManager, a 0 passed as the context value means it falls
	 * back to its own elapsed-time-based passive timeout.
	 */
	public static Integer getPassiveSessionTimeoutFromClient() {
		Integer passiveSessionTimeout = SessionContext.get().getSessionAttribute(Integer.class,
			ATTRIBUTE_PASSIVE_SESSION_TIMEOUT);
		if (passiveSessionTimeout == null) {
			return 0;
		}
		return passiveSessionTimeout;
	}

	public static void setPassiveSessionTimeoutFromClient(Integer passiveSessionTimeout) {
		SessionContext.get().setSerializableSessionAttribute(ATTRIBUTE_PASSIVE_SESSION_TIMEOUT, passiveSessionTimeout);
	}

	public static void enableAliveActiveSessionTimeoutManagement() {
		SessionContext.get().setSessionAttribute(ALIVE_ACTIVE_SESSION_KEY, Boolean.valueOf(true));
	}

	public static boolean isAliveActiveSessionTimeoutManagement() {
		Boolean value = SessionContext.get().getSessionAttribute(Boolean.class, ALIVE_ACTIVE_SESSION_KEY);
		// A missing attribute counts as disabled.
		return value != null && value.booleanValue();
	}

	private void init(boolean ignore) {
		// Once switched, this instance keeps the alive manager; nothing here switches it back.
		if (OperationContext.isEstablished() && isAliveActiveSessionTimeoutManagement()) {
			manager = new AliveSessionTimeoutManager(ignore);
		}
	}

	public void setActiveSessionTimeout(HttpSession httpSession) {
		setActiveSessionTimeout(httpSession, false);
	}

	public void setActiveSessionTimeout(HttpSession httpSession, boolean ignore) {
		init(ignore);
		manager.setActiveSessionTimeout(httpSession);
	}

	public int getActiveSessionTimeout() {
		return manager.getActiveSessionTimeout();
	}

	/**
	 * Does not call init, so it uses the manager chosen by the last setActiveSessionTimeout call,
	 * or the default one if there was none.
	 */
	public void setPassiveSessionTimeout(HttpSession httpSession, long startTime) {
		manager.setPassiveSessionTimeout(httpSession, startTime);
	}

	public void setPassiveSessionTimeout(HttpSession httpSession, long startTime,
			Integer passiveSessionTimeoutFromSessionContext) {
		manager.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
	}

	public int getPassiveSessionTimeout() {
		return manager.getPassiveSessionTimeout();
	}
}

/*
 * Process-wide map from HTTP session id to HttpSession, created lazily on the first get. The
 * logout path in ActiveMethods looks sessions up here by id.
 */
package ru.fentetec.platform.web.method;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Список активных HttpSession пользователя
 */
public class AliveSessions {

	private static final ILogger LOG = Logger.getLogger(AliveSessions.class);

	private static volatile AliveSessions instance = null;

	private Map<String, HttpSession> sessions = new ConcurrentHashMap<>();

	private AliveSessions() {
	}

	public static AliveSessions get() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new AliveSessions();
		}
	}

	public void put(String httpSessionId, HttpSession session) {
		// The first session registered under an id is kept. Later puts with the same id are
		// ignored until remove is called for it.
		if (sessions.containsKey(httpSessionId)) {
			return;
		}
		sessions.put(httpSessionId, session);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Session " + httpSessionId + " added to AliveSessions");
		}
	}

	public HttpSession get(String httpSessionId) {
		return sessions.get(httpSessionId);
	}

	public void remove(String httpSessionId) {
		sessions.remove(httpSessionId);
	}

}

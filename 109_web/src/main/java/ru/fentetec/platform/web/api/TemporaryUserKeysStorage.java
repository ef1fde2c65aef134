/*
 * Hands out one-time random keys that each stand for an authenticated user, so the user can later
 * be looked up by the key alone. The servlet container creates the listener, which publishes
 * itself both as a static instance and as a servlet context attribute; get() returns null before
 * startup and after shutdown. saveCurrentSessionUser stores the session user under a fresh key,
 * and getUser consumes that key, so each key resolves at most once and only within the timeout.
 * All map access happens while holding the lock on the storage map.
 */
package ru.fentetec.platform.web.api;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.apache.commons.lang.RandomStringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.security.orm.User;

@WebListener
public class TemporaryUserKeysStorage implements ServletContextListener {

	public static final String CONTEXT_ATTRIBUTE = TemporaryUserKeysStorage.class.getName();

	private static final int KEY_LENGTH = 20;

	private static class UserInfo {

		/**
		 * Fallback of one minute, used when the setting is absent, not a number or not positive.
		 */
		private static final long DEFAULT_TIMEOUT = 60 * 1000;

		private static final String TEMPORARY_USER_KEY_TIMEOUT_SYSTEM_SETTING_NAME = "TEMPORARY_USER_KEY_TIMEOUT";

		private static Long timeout = null;

		private final User user;
		private final long created;

		public UserInfo(User user) {
			this.user = user;
			created = System.currentTimeMillis();
		}

		public User getUser() {
			// Expiry is measured from creation: with the default 60000 ms, an entry created at t=0
			// still resolves at t=60000 but yields null at t=60001.
			if (System.currentTimeMillis() - created > getTimeout()) {
				return null;
			}
			return user;
		}

		private static long getTimeout() {
			if (timeout == null) {
				timeout = DEFAULT_TIMEOUT;
				try {
					String timeoutValue = GlobalSettings.get()
							.getSystemSettingsValue(TEMPORARY_USER_KEY_TIMEOUT_SYSTEM_SETTING_NAME);
					if (timeoutValue != null) {
						long timeoutInSeconds = Long.parseLong(timeoutValue);
						if (timeoutInSeconds > 0) {
							// The setting is in seconds, so "120" becomes 120000 ms; zero,
							// negative or non-numeric values keep the default.
							timeout = timeoutInSeconds * 1000;
						}
					}
				} catch (Exception e) {
					// ignore
				}
			}
			return timeout;
		}

	}

	private Map<String, UserInfo> storage = new HashMap<String, TemporaryUserKeysStorage.UserInfo>();
	private Random random = new SecureRandom();
	private static TemporaryUserKeysStorage INSTANCE;

	public static TemporaryUserKeysStorage get() {
		return INSTANCE;
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		INSTANCE = this;
		sce.getServletContext().setAttribute(CONTEXT_ATTRIBUTE, this);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		sce.getServletContext().removeAttribute(CONTEXT_ATTRIBUTE);
		INSTANCE = null;
	}

	public String saveCurrentSessionUser() throws IllegalStateException {
		SessionContext sessionContext = SessionContext.get();
		return saveUser(sessionContext.getAuthenticatedUser());
	}

	private String saveUser(User user) {
		String key;
		synchronized (storage) {
			// Expired entries are swept only when a new key is saved; getUser removes just the
			// entry it looks up.
			for (Iterator<UserInfo> it = storage.values().iterator(); it.hasNext();) {
				if (it.next().getUser() == null) {
					it.remove();
				}
			}
			key = generateNewKey();
			storage.put(key, new UserInfo(user));
		}
		return key;
	}

	private String generateNewKey() {
		String currentKey;
		do {
			// Twenty letters and digits drawn from the shared SecureRandom; the loop draws again
			// if the key is already held by a live entry.
			currentKey = RandomStringUtils.random(KEY_LENGTH, 0, 0, true, true, null, random);
		} while (repeatGenerateKey(currentKey));
		return currentKey;
	}

	private boolean repeatGenerateKey(String key) {
		return storage.containsKey(key);
	}

	public User getUser(String key) {
		UserInfo info = null;
		synchronized (storage) {
			// Removing instead of reading makes the key single-use: a second call with the same
			// key, or a call after expiry, returns null.
			info = storage.remove(key);
		}
		return info == null ? null : info.getUser();
	}

}

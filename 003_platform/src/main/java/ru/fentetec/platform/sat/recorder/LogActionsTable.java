/*
 * Shared singleton registry of live LogActions buffers by random key, so a recording started in
 * one request can be found again from later ones through the key kept in the session.
 */
package ru.fentetec.platform.sat.recorder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.RandomStringUtils;

public class LogActionsTable {
	private static final int KEY_LENGTH = 10;
	private static LogActionsTable instance;

	/**
	 * Created lazily on first use; calling initialize() directly replaces the instance with an
	 * empty table.
	 */
	public static synchronized LogActionsTable getInstance() {
		if (instance == null) {
			initialize();
		}
		return instance;
	}

	private final Map<String, LogActions> recSessions = new ConcurrentHashMap<String, LogActions>();

	public LogActions getLogActions(String key) {
		return recSessions.get(key);
	}

	public LogActions createLogActions() {
		String key = newKey();
		LogActions logActions = new LogActions(key);
		recSessions.put(key, logActions);
		return logActions;
	}

	/**
	 * A null buffer or a key that is not registered is ignored.
	 */
	public void removeLogActions(LogActions logActions) {
		if (logActions == null) {
			return;
		}

		String key = logActions.getKey();
		if (recSessions.containsKey(key)) {
			recSessions.remove(key);
		}
	}

	/**
	 * Draws 10-character alphanumeric keys until one is not already registered.
	 */
	private String newKey() {
		String key;
		do {
			key = RandomStringUtils.random(KEY_LENGTH, true, true);
		} while (recSessions.containsKey(key));

		return key;
	}

	public static void initialize() {
		instance = new LogActionsTable();
	}

}

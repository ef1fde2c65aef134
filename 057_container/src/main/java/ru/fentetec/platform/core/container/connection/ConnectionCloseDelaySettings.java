package ru.fentetec.platform.core.container.connection;

import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;

/**
 * Default time (ms) a released connection is held for its session, by initialization level. A
 * heavier level costs more to set up again, so it is held longer. Changed at run time over JMX.
 */
public class ConnectionCloseDelaySettings {

	private static volatile long heavySessionDelayTime = 60000;
	private static volatile long mediumSessionDelayTime = 30000;
	private static volatile long lightSessionDelayTime = 0;
	private static volatile long userContextDelayTime = 30000;

	private ConnectionCloseDelaySettings() {
	}

	public static long getHeavySessionDelayTime() {
		return heavySessionDelayTime;
	}

	public static void setHeavySessionDelayTime(long time) {
		heavySessionDelayTime = time;
	}

	public static long getMediumSessionDelayTime() {
		return mediumSessionDelayTime;
	}

	public static void setMediumSessionDelayTime(long time) {
		mediumSessionDelayTime = time;
	}

	public static long getLightSessionDelayTime() {
		return lightSessionDelayTime;
	}

	public static void setLightSessionDelayTime(long time) {
		lightSessionDelayTime = time;
	}

	/**
	 * Least hold time of a connection that carries an uploaded user context.
	 */
	public static long getUserContextDelayTime() {
		return userContextDelayTime;
	}

	public static void setUserContextDelayTime(long time) {
		userContextDelayTime = time;
	}

	/**
	 * Delay for a connection at the given level; 0 (no hold) for an uninitialized one.
	 */
	static long getDelayTime(InitSessionLevel level) {
		switch (level) {
		case HEAVY_INITIALIZATION:
			return heavySessionDelayTime;
		case MEDIUM_INITIALIZATION:
			return mediumSessionDelayTime;
		case LIGHT_INITIALIZATION:
			return lightSessionDelayTime;
		default:
			return 0;
		}
	}
}

/*
 * Keeps one EventContainer per Long key in a single shared instance and drops containers whose
 * lifetime has run out. Containers are created on first request. A daemon scheduler started in the
 * static initializer sweeps the map every period seconds and reads each container's isAlive from
 * its own thread.
 */
package ru.fentetec.platform.business.runtime;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.fentetec.platform.core.container.GlobalSettings;

public class EventCache {

	public static final String JOB_RUN_TIME_PERIOD_PROPERTY = "actualize-event-container-cache-period";
	/**
	 * Seconds, matching the TimeUnit.SECONDS used when scheduling; 5*60 = 300.
	 */
	private static final long DEFAULT_JOB_RUN_TIME_PERIOD = 5*60; //5 минут 

	private static final EventCache INSTANCE;

	private final ConcurrentHashMap<Long, EventContainer> eventCache = new ConcurrentHashMap<>();
	/**
	 * Uses a daemon thread so the sweeper does not keep the JVM running.
	 */
	private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread th = new Thread(r);
		th.setDaemon(true);
		return th;
	});

	static {
		INSTANCE = new EventCache();
	    // The first sweep runs after 1 second, then every getActualizationPeriod() seconds. The
	    // period is read once here, so the running schedule does not pick up later changes to the
	    // setting.
	    scheduler.scheduleAtFixedRate(INSTANCE::actualizeCache, 1, getActualizationPeriod(), TimeUnit.SECONDS);
	}

	public static EventCache getInstance() {
		return INSTANCE;
	}

	private void actualizeCache() {
		// Removes expired containers in place; a container that expires while still holding stored
		// events is dropped with them.
		eventCache.values().removeIf(v -> !v.isAlive());
	}

	private static long getActualizationPeriod() {
		long period = DEFAULT_JOB_RUN_TIME_PERIOD;
		try {
			if (GlobalSettings.get().getContainerSettings().getProperty(JOB_RUN_TIME_PERIOD_PROPERTY) == null) {
				return period;
			}
			// Example: "60" gives a 60-second sweep; "0", "-5" or "abc" keep 300.
			Long val = Long.parseLong(GlobalSettings.get().getContainerSettings().getProperty(JOB_RUN_TIME_PERIOD_PROPERTY));
			if ((val != null) && (val > 0)) {
				period = val;
			}
		} catch (Exception e) {
			// при ошибочном значении используется период по умолчанию
		}
		return period;
	}

	public EventContainer getEventContainer(Long key) {
		if (key == null) {
			throw new NullPointerException("Invalid key value");
		}
		// computeIfAbsent makes creation atomic, so concurrent callers with the same key get the
		// same container. After the sweep removes a container, the next request for that key gets
		// a new empty one.
		return eventCache.computeIfAbsent(key, k -> new EventContainer());
	}

	public boolean contains(Long key) {
		if (key == null) {
			return false;
		}
		return eventCache.containsKey(key);
	}

}

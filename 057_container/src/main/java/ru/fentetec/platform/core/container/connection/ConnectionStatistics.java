package ru.fentetec.platform.core.container.connection;

import java.util.concurrent.atomic.AtomicInteger;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * Process-wide counters of initialized connections, shown over JMX. Counted only while JMX is
 * enabled (container setting jmx.enabled), since nothing else reads them.
 */
public class ConnectionStatistics {

	private static final ConnectionStatistics INSTANCE = new ConnectionStatistics();

	private final AtomicInteger initCount = new AtomicInteger();
	private final AtomicInteger finitCount = new AtomicInteger();
	private final AtomicInteger reuseCount = new AtomicInteger();

	private ConnectionStatistics() {
	}

	public static boolean isEnabled() {
		return GlobalSettings.get().isContainerSettingEnabled("jmx.enabled");
	}

	public static ConnectionStatistics get() {
		return INSTANCE;
	}

	/**
	 * A connection was initialized for a user session.
	 */
	public void incInitCount() {
		initCount.incrementAndGet();
	}

	/**
	 * An initialized connection was finalized.
	 */
	public void incFinitCount() {
		finitCount.incrementAndGet();
	}

	/**
	 * A connection held after close was taken back by its session.
	 */
	public void incReuseCount() {
		reuseCount.incrementAndGet();
	}

	public int getInitCount() {
		return initCount.get();
	}

	public int getFinitCount() {
		return finitCount.get();
	}

	public int getReuseCount() {
		return reuseCount.get();
	}
}

/*
 * Reports connection cache counters over JMX and returns zero for each one while statistics
 * collection is disabled.
 */
package ru.fentetec.platform.web.jmx;

import ru.fentetec.platform.core.container.connection.ConnectionStatistics;

public class CoreConnectionProviderStat implements CoreConnectionProviderStatMXBean {

	@Override
	public synchronized int getHitCount() {
		return ConnectionStatistics.isEnabled() ? ConnectionStatistics.get().getReuseCount() : 0;
	}

	@Override
	public synchronized int getInitCount() {
		return ConnectionStatistics.isEnabled() ? ConnectionStatistics.get().getInitCount() : 0;
	}

	@Override
	public synchronized int getConnsCount() {
		// Open connections are inits minus finits, so 10 inits and 3 finits report 7. The
		// synchronized keyword only orders calls made on this bean.
		return ConnectionStatistics.isEnabled()
				? ConnectionStatistics.get().getInitCount() - ConnectionStatistics.get().getFinitCount()
				: 0;
	}

}

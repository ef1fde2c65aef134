/*
 * Base event payload that only holds the statistics session the event belongs to, set once at
 * construction.
 */
package ru.fentetec.platform.sla.api.stat.events;

import ru.fentetec.platform.sla.api.stat.Statistics;

public class StatEventSource {
	
	private Statistics statistics = null;	
	
	public StatEventSource(Statistics statistics) {
		this.statistics = statistics;
	}	

	public Statistics getStatistics() {
		return statistics;
	}
}

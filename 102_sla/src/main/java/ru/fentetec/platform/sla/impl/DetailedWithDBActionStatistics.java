/*
 * Detailed action statistics that choose the counter type per item: an item whose extended data is
 * an ActionExtraInfo with dbStat set gets PerformanceDBCounters, and any other item gets plain
 * PerformanceCounters. beginAction records the start time before filling the start counters.
 * endAction fills the end counters before recording the end time, so the counter window lies
 * inside the timed span.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.sla.api.perfomance.Counters;
import ru.fentetec.platform.sla.api.perfomance.PerformanceCounters;
import ru.fentetec.platform.sla.api.stat.DetailedActionStatistics;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class DetailedWithDBActionStatistics extends DetailedActionStatistics {
	
	private static final long serialVersionUID = 1L;

	public DetailedWithDBActionStatistics() {
		super(null);
	}
	
	public DetailedWithDBActionStatistics(StatItem item) {
		super(item);
	}
	
	private boolean needDBStat() {
		if(getItem() == null || getItem().getExtended() == null || !(getItem().getExtended() instanceof ActionExtraInfo)) {
			return false;
		}
		return ((ActionExtraInfo)getItem().getExtended()).isDbStat();
	}
	
	private Counters getNewCounters() {
		if(needDBStat()) {
			return new PerformanceDBCounters();
		} else {
			return new PerformanceCounters();
		}
	}
	
	@Override
	public void beginAction() {
		updateStart();
		startCounters = getNewCounters();
		startCounters.fill();
	}
	
	@Override
	public void endAction() {
		endCounters = getNewCounters();
		endCounters.fill();
		updateEnd();
	}
}

/*
 * Adds thread performance snapshots taken at the start and end of a timed action, plus two flags
 * fixed at construction. beginAction opens the interval before taking the first snapshot, and
 * endAction takes the last snapshot before closing the interval, so both snapshots fall inside the
 * measured time.
 */
package ru.fentetec.platform.sla.api.stat;

import ru.fentetec.platform.sla.api.perfomance.Counters;
import ru.fentetec.platform.sla.api.perfomance.PerformanceCounters;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class DetailedActionStatistics extends ActionStatistics {
	
	private static final long serialVersionUID = 1L;
	
	private boolean hibernateStat = false;
	private boolean dbStat = false;
	
	protected Counters startCounters = null;
	protected Counters endCounters = null;

	public DetailedActionStatistics(StatItem item) {
		super(item);
	}
	
	public DetailedActionStatistics(StatItem item, boolean hibernateStat) {
		super(item);
		this.hibernateStat = hibernateStat;
	}
	
	public DetailedActionStatistics(StatItem item, boolean hibernateStat, boolean dbStat) {
		super(item);
		this.hibernateStat = hibernateStat;
		this.dbStat = dbStat;
	}

	@Override
	public void beginAction() {
		super.beginAction();
		this.startCounters = new PerformanceCounters();
		this.startCounters.fill();
	}

	@Override
	public void endAction() {
		this.endCounters = new PerformanceCounters();
		this.endCounters.fill();
		super.endAction();
	}


	public boolean isHibernateStat() {
		return hibernateStat;
	}

	public boolean isDbStat() {
		return dbStat;
	}
	
	
	/**
	 * Returns end minus start, or null if either beginAction or endAction has not run. For
	 * example, a cpu time of 200 at start and 700 at end gives 500.
	 */
	public PerformanceCounters getCounters() {
		if (startCounters != null && endCounters != null) {
			return (PerformanceCounters)endCounters.subtract(startCounters);
		}else {
			return null;
		}
	}
	
	
	
}

/*
 * Holds a start and an end Counters snapshot and yields their difference, computed as last minus
 * first, once both have been set.
 */
package ru.fentetec.platform.sla.api.perfomance;

public class CountersInterval {

	private Counters first = null;
	private Counters last = null;

	public void setFirstCounter(Counters first) {
		this.first = first;
	}

	public void setLastCounter(Counters last) {
		this.last = last;		
	}
	
	/**
	 * Returns null until both snapshots are set; otherwise the result is whatever the last
	 * snapshot's subtract gives for the first one.
	 */
	public Counters getDifference() {
		if (first == null || last == null) {
			return null;
		}else {
			return last.subtract(first);
		}
		
	}

}

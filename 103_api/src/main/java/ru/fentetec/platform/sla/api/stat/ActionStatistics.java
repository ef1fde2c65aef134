/*
 * Adds an optional error item to the timed item statistics; the error stays null unless setError
 * is called, and getError is visible only within this package.
 */
package ru.fentetec.platform.sla.api.stat;

import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class ActionStatistics extends TimeStatistics {
	
	private static final long serialVersionUID = 1L;
	
	private StatItem error = null; 

	public ActionStatistics(StatItem item) {
		super(item);
	}

	public void setError(StatItem error) {
		this.error = error;
	}

	StatItem getError() {
		return error;
	}
	
	
	
}

/*
 * Adds nothing to ActionStatistics and serves as the plain concrete action type, without
 * performance snapshots.
 */
package ru.fentetec.platform.sla.api.stat;

import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class SimpleActionStatistics extends ActionStatistics {
	
	private static final long serialVersionUID = 1L;

	public SimpleActionStatistics(StatItem item) {
		super(item);
	}
	
}

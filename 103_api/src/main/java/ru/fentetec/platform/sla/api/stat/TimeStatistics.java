/*
 * Tracks the interval from start to end of an item and whether that item has finished. beginAction
 * replaces the interval but leaves finished as it was, while updateStart also clears finished.
 * endAction and updateEnd behave the same: they stamp the end date if an interval exists, and they
 * mark the item finished even when none does.
 */
package ru.fentetec.platform.sla.api.stat;

import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.sla.api.util.DateInterval;

public class TimeStatistics extends ItemStatistics {

	private static final long serialVersionUID = 1L;

	public TimeStatistics(StatItem item) {
		super(item);
	}
	
	private DateInterval interval = null;
	
	/**
	 * After beginAction following a finished run, this stays true until updateStart resets it.
	 */
	private boolean finished = false;
	
	//	Инициализировать начало счета действия
	public void beginAction() {
		interval = new DateInterval();
	}

	protected void updateStart() {
		interval = new DateInterval();
		finished = false;
	}

	protected void updateEnd() {
		if (interval != null) {
			interval.putEndDate();
		}

		finished = true;
	}
	
	//	Завершить счет действия
	public void endAction() {
		if (interval != null) {
			interval.putEndDate();
		}
		
		finished = true;
	}
	
	public DateInterval getInterval() {
		return interval;
	}

	public boolean isFinished() {
		return finished;
	}
	
}

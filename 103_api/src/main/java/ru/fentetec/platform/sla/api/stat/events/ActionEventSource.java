/*
 * Event payload for action start and finish callbacks. It adds the action being measured to the
 * KPI, the statistics and the optional index held by the parent class.
 */
package ru.fentetec.platform.sla.api.stat.events;

import ru.fentetec.platform.sla.api.stat.ActionStatistics;
import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.Statistics;

public class ActionEventSource extends KPIEventSource{
	
	private ActionStatistics action = null;

	public ActionEventSource(ActionStatistics action, KPIStatistics kpiAction, Statistics statistics) {
		super(kpiAction, statistics);
		this.action = action;
	}	
	
	/**
	 * index is the action's position within its KPI, counted from 1.
	 */
	public ActionEventSource(ActionStatistics action, KPIStatistics kpiAction, Statistics statistics, Integer index) {
		super(kpiAction, statistics, index);
		this.action = action;
	}
	
	public ActionStatistics getAction() {
		return action;
	}
}

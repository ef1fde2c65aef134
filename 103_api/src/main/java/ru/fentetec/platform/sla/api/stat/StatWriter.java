/*
 * Base for statistics output that receives action and KPI events, keeps the StatProperties it was
 * bound to through init, and reports the last KPI start and finish dates for an event source.
 */
package ru.fentetec.platform.sla.api.stat;

import java.util.Date;

import ru.fentetec.platform.sla.api.stat.events.ActionEvents;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.events.KpiActionEvent;

public abstract class StatWriter implements ActionEvents, KpiActionEvent {
	
	/**
	 * Null until init runs, which StatProperties.setStatWriter does for a non-null writer.
	 */
	private StatProperties props = null;
	
	public void init(StatProperties props) {
		this.props = props;
	}
	
	public abstract void finit();

	public abstract boolean getStatus();

	public StatProperties getProps() {
		return props;
	}

	public abstract Date getLastKPIFinished(KPIEventSource source);

	public abstract Date getLastKPIStarted(KPIEventSource source);
	
}

/*
 * Holds a KPI's planned execution time in seconds, which starts at zero until setTime is called;
 * the StatItem is handed unchanged to CategorizedPlan's constructor.
 */
package ru.fentetec.platform.sla.api.stat.plan;

import ru.fentetec.platform.sla.api.stat.info.StatItem;

/**
 * Planned execution time of a KPI, in seconds.
 */
public class TimePlan extends CategorizedPlan {

	private static final long serialVersionUID = 1L;

	private double time = 0.d;

	public TimePlan(StatItem info) {
		super(info);
	}

	public void setTime(double time) {
		this.time = time;
	}

	public double getTime() {
		return time;
	}
}

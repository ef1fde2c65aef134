/*
 * Event payload for KPI start and finish callbacks, pairing the KPI statistics with the statistics
 * session; the index stays null unless the three-argument constructor supplies one.
 */
package ru.fentetec.platform.sla.api.stat.events;

import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.Statistics;

public class KPIEventSource extends StatEventSource{
	
	private KPIStatistics kpiAction = null;
	private Integer index = null;
	
	public KPIEventSource(KPIStatistics kpiAction, Statistics statistics) {
		super(statistics);
		this.kpiAction = kpiAction;
		index = null;
	}	
	
	public KPIEventSource(KPIStatistics kpiAction, Statistics statistics, Integer index) {
		super(statistics);
		this.kpiAction = kpiAction;
		this.index = index;
	}

	public KPIStatistics getKPIAction() {
		return kpiAction;
	}
	
	public Integer getIndex() {
		return index;
	}

}

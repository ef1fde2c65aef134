/*
 * Statistic item with an optional sampling interval used to throttle KPI starts.
 */
package ru.fentetec.platform.sla.api.stat.info;

public class KPIItem extends StatItem {
	
	private static final long serialVersionUID = 1L;
	private Long sampling = null;	
	
	public KPIItem(String key) {
		super(null, key, null);
		extractKey();
	}

	public KPIItem() {
	}

	/**
	 * sampling is not copied here and stays null.
	 */
	public KPIItem(StatItem item) {
		super(item);
	}
	
	public void setSampling(Long sampling) {
		this.sampling = sampling;
	}
	public Long getSampling() {
		return sampling;
	}
}

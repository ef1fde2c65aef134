/*
 * Serializable base for the statistics classes, holding the StatItem being measured; the item can
 * be replaced after construction and may be null.
 */
package ru.fentetec.platform.sla.api.stat;

import java.io.Serializable;

import ru.fentetec.platform.sla.api.stat.info.StatItem;

public class ItemStatistics implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private StatItem item = null;
	
	public ItemStatistics(StatItem item) {
		this.item = item;
	}
	
	public void setItem(StatItem item) {
		this.item = item;
	}
	public StatItem getItem() {
		return item;
	}

}

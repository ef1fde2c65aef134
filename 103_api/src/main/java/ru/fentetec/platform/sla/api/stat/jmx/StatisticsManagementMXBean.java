/*
 * JMX management interface to reload statistics configuration and toggle collection.
 */
package ru.fentetec.platform.sla.api.stat.jmx;

public interface StatisticsManagementMXBean{
	
	public String reloadStatFile();
	
	public void setEnabledStat(boolean enabled);
	
	public boolean getEnabledStat();
	
}

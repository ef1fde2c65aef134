/*
 * Creates and drives action and KPI statistics through abstract hooks, while keeping the
 * properties and a property reader in static fields that all factories share. Each factory
 * instance holds its own Statistics. Setting a reader fills the current shared properties from it
 * immediately.
 */
package ru.fentetec.platform.sla.api.stat;

import ru.fentetec.platform.sla.api.stat.events.ActionEventSource;
import ru.fentetec.platform.sla.api.stat.events.KPIEventSource;
import ru.fentetec.platform.sla.api.stat.info.StatItem;

public abstract class StatisticsFactory {
	
	private Statistics statistics = null;
	
	private static StatProperties properties = new StatProperties();
	
	private static StatPropertyReader propReader = null;
	
	
	public Statistics getStatistics() {
		return statistics;
	}
	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}

	public abstract KPIStatistics onInitKPIAction(StatItem info);
	public abstract boolean onStartKPIAction(KPIEventSource source);
	public abstract boolean onFinishKPIAction(KPIEventSource source);

	public abstract ActionStatistics onInitAction(StatItem info);
	public abstract boolean onStartAction(ActionEventSource source);
	public abstract boolean onFinishAction(ActionEventSource source);
	
	public static void setProperties(StatProperties properties) {
		StatisticsFactory.properties = properties;
	}
	
	public static StatProperties getProperties(){
		// setProperties may store null, so an empty properties object is created lazily here.
		if (properties == null) {
			properties = new StatProperties();
		}
		
		return properties;
	}
	
	public static void setPropReader(StatPropertyReader propertiesReader) {
		StatisticsFactory.propReader = propertiesReader;
		
		// Reads into the properties present right now; properties set later through setProperties
		// are not filled by this reader.
		if (propReader != null) {
			propReader.readProperties(getProperties());
		}
	}
	

	public static StatPropertyReader getPropReader() {
		return propReader;
	}

	public boolean getStatus(){
		// isEnabledStat is checked first and requires a reader and a writer, so the getStatus
		// calls after it never run on null; a null properties field yields false.
		return StatisticsFactory.properties != null && StatisticsFactory.properties.isEnabledStat()
				&& StatisticsFactory.properties.getStatReader().getStatus()
				&& StatisticsFactory.properties.getStatWriter().getStatus();
	}
}

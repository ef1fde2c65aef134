/*
 * Groups the settings for statistics collection: an on flag, the reader and writer, and the
 * current action and KPI statistics.
 */
package ru.fentetec.platform.sla.api.stat;

public class StatProperties {
	
	private boolean enabledStat = false;
	private StatReader statReader = null;
	private StatWriter statWriter = null;
	private ActionStatistics statAction = null;
	private KPIStatistics statKPI = null;

	public void setEnabledStat(boolean enabledStat) {
		this.enabledStat = enabledStat;
	}
	
	/**
	 * Collection counts as enabled only when the flag is set and both a reader and a writer are
	 * present; setting the flag alone is not enough.
	 */
	public boolean isEnabledStat() {
		return enabledStat && isReaderEnabled() && isWriterEnabled();
	}

	public boolean isReaderEnabled() {
		return this.statReader != null;
	}
	
	public boolean isWriterEnabled() {
		return this.statWriter != null;
	}
	
	public void setStatReader(StatReader statReader) {
		this.statReader = statReader;
	}
	public StatReader getStatReader() {
		return statReader;
	}

	public void setStatWriter(StatWriter statWriter) {
		this.statWriter = statWriter;
		// A non-null writer is initialised with this object at once, so its getProps returns these
		// properties; passing null does not clear the old writer's link.
		if (statWriter != null) {
			this.statWriter.init(this);
		}
	}
	public StatWriter getStatWriter() {
		return statWriter;
	}

	
	public void setStatAction(ActionStatistics statAction) {
		this.statAction = statAction;
	}
	public ActionStatistics getStatAction() {
		return statAction;
	}

	public void setStatKPI(KPIStatistics statKPI) {
		this.statKPI = statKPI;
	}
	public KPIStatistics getStatKPI() {
		return statKPI;
	}
	
	
	
}

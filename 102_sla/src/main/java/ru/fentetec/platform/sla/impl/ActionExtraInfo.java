/*
 * Serializable flags carried as a statistics item's extended data: proxy records the protocol or
 * proxy mode, and dbStat selects database performance counters.
 */
package ru.fentetec.platform.sla.impl;

import java.io.Serializable;

public class ActionExtraInfo implements Serializable {

	
	private static final long serialVersionUID = 1L;

	private boolean proxy = false;
	private boolean dbStat = false;
	public ActionExtraInfo() {
	}
	
	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}
	
	public boolean isProxy() {
		return proxy;
	}
	
	public void setDbStat(boolean dbStat) {
		this.dbStat = dbStat;
	}
	
	public boolean isDbStat() {
		return dbStat;
	}

}

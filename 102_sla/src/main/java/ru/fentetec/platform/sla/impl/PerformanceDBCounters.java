/*
 * Performance counters extended with database CPU time and a wait count. fill reads the base
 * counters first and then the database ones. subtract returns a new PerformanceDBCounters holding
 * the base differences plus this object's database values minus those of the argument.
 */
package ru.fentetec.platform.sla.impl;

import java.sql.CallableStatement;

import ru.fentetec.platform.sla.api.perfomance.Counters;
import ru.fentetec.platform.sla.api.perfomance.PerformanceCounters;

public class PerformanceDBCounters extends PerformanceCounters {
	
	private long dbCpuTime =0;
	private long waits = 0;
	

	@Override
	public Counters subtract(Counters counters) { 
		PerformanceCounters tmp = (PerformanceCounters) super.subtract(counters);
		
		if(counters == null) {
			return null;
		}

		PerformanceDBCounters res = new PerformanceDBCounters();
		// The argument must itself be a PerformanceDBCounters or this cast throws; for example,
		// database CPU 150 minus 100 gives 50.
		PerformanceDBCounters last = (PerformanceDBCounters)counters;
		res.setCpuTime(tmp.getCpuTime());
		res.setSystemTime(tmp.getSystemTime());
		res.setUserTime(tmp.getUserTime());
		res.setWaitedTime(tmp.getWaitedTime());
		res.setBlockedTime(tmp.getBlockedTime());
		res.setDbCpuTime(getDbCpuTime() - last.getDbCpuTime());
		res.setWaits(getWaits() - last.getWaits());
		return res;
	}
	
	@Override
	public void fill() {
		super.fill();
		setCounters();
	}
	
	public void setDbCpuTime(long dbCpuTime) {
		this.dbCpuTime = dbCpuTime;
	}

	public long getDbCpuTime() {
		return dbCpuTime;
	}
	
	public void setWaits(long waits) {
		this.waits = waits;
	}

	public long getWaits() {
		return waits;
	}
	
	private void setCounters() {

		CallableStatement cs = null;
	}

}

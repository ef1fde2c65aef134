/*
 * Captures the calling thread's CPU, user, system, waited and blocked times through
 * PerformanceFactory, and subtracts one such snapshot from another field by field. A call to fill
 * records the values at one moment. A call to subtract returns this snapshot minus the argument,
 * so an end snapshot minus a start snapshot gives the amounts used in between.
 */
package ru.fentetec.platform.sla.api.perfomance;

public class PerformanceCounters implements Counters{
	
	//	Сумма времени	
	private long cpuTime = 0;
	
	//	Сумма времени где машина в режиме пользователя, т.е. в user mode
	private long userTime = 0;
	
	//	Сумма времени где машина в режиме операционной системы, т.е. в kernel mode
	private long systemTime = 0;
	
	/**
	 * Both values come from the thread's ThreadInfo and are left at 0 when the factory gets no
	 * info.
	 */
	private long waitedTime = 0;
	private long blockedTime = 0;
	
	public void setCpuTime(long cpuTime) {
		this.cpuTime = cpuTime;
	}
	public long getCpuTime() {
		return cpuTime;
	}


	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}
	public long getSystemTime() {
		return systemTime;
	}


	public void setUserTime(long userTime) {
		this.userTime = userTime;
	}
	public long getUserTime() {
		return userTime;
	}

	@Override
	public void fill() {
		PerformanceFactory factory = new PerformanceFactory();
		cpuTime = factory.getThreadCpuTime();
		userTime = factory.getThreadUserTime();
		// System time is derived, not read: for example, a cpu time of 500 and a user time of 300
		// give a system time of 200.
		systemTime = cpuTime - userTime;
		
		waitedTime = factory.getWaitedTime();
		blockedTime = factory.getBlockedTime();
	}

	@Override
	public Counters subtract(Counters counters) {
		if (counters == null) {
			return null;
		}

		PerformanceCounters res = new PerformanceCounters();
		// The cast requires the argument to be a PerformanceCounters; any other Counters
		// implementation throws ClassCastException here.
		PerformanceCounters last = (PerformanceCounters) counters;
		res.setCpuTime(getCpuTime() - last.getCpuTime());
		res.setSystemTime(getSystemTime() - last.getSystemTime());
		res.setUserTime(getUserTime() - last.getUserTime());
		
		res.setBlockedTime(getBlockedTime() - last.getBlockedTime());
		res.setWaitedTime(getWaitedTime() - last.getWaitedTime());
		
		return res;
	}

	public void setWaitedTime(long waitedTime) {
		this.waitedTime = waitedTime;
	}
	public long getWaitedTime() {
		return waitedTime;
	}

	public void setBlockedTime(long blockedTime) {
		this.blockedTime = blockedTime;
	}
	public long getBlockedTime() {
		return blockedTime;
	}

}

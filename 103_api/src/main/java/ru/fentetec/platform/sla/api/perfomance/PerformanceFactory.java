package ru.fentetec.platform.sla.api.perfomance;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Reads timing data for the calling thread only, so values mean something only when read on the
 * thread being measured.
 */
public class PerformanceFactory {
	private ThreadMXBean bean = null;
	
	public PerformanceFactory() {
		bean = ManagementFactory.getThreadMXBean();
	}
	
	//	Полное время выполнения процессорного потока в данный момент
	public long getThreadCpuTime() {
		// Falls back to 0 when the JVM can't measure current-thread CPU time; the JVM reports the
		// value in nanoseconds.
		return bean.isCurrentThreadCpuTimeSupported() ? bean.getCurrentThreadCpuTime() : 0;
	}
	
	//	Полное время выполнения процессорного потока в режиме юзера данный момент
	public long getThreadUserTime() {
		return bean.isCurrentThreadCpuTimeSupported() ? bean.getCurrentThreadUserTime() : 0;
	}

	//	Разница полного времени и в режиме юзера  - это время  в режиме ОС
	public long getThreadSystemTime() {
		return bean.isCurrentThreadCpuTimeSupported() ? bean.getCurrentThreadCpuTime() - bean.getCurrentThreadUserTime() : 0;
	}
	
	
	public long getBlockedTime() {
		// Null ThreadInfo gives 0. ThreadInfo reports -1 here unless thread contention monitoring
		// is enabled.
		ThreadInfo info = bean.getThreadInfo(Thread.currentThread().getId());
		return (info != null) ? info.getBlockedTime() : 0;
	}
	
	public long getWaitedTime() {
		ThreadInfo info = bean.getThreadInfo(Thread.currentThread().getId());
		return (info != null) ? info.getWaitedTime() : 0;
	}
	
}

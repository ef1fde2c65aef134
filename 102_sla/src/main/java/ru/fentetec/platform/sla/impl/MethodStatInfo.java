/*
 * Mutable holder for one method's last execute, validate and default-validate times, each starting
 * at 0 and replaced, not summed, by its setter; AllMethStatInfoImpl keeps one per key.
 */
package ru.fentetec.platform.sla.impl;

public class MethodStatInfo {
	
	private long executeTime = 0;
	private long validateTime = 0;
	private long defaultValidateTime = 0;

	public void setMethodЕxecuteTime(long time) {
		executeTime = time;
	}

	public long getMethodЕxecuteTime() {
		return executeTime;
	}

	public void setMethodValidateTime(long time) {
		validateTime = time;
	}

	public long getMethodValidateTime() {
		return validateTime;
	}

	public void setMethodDefaultValidateTime(long time) {
		defaultValidateTime = time;
	}

	public long getMethodDefaultValidateTime() {
		return defaultValidateTime;
	}

}

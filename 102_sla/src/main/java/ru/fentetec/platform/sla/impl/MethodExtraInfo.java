/*
 * Action extra info that also stores the method stack depth at which a KPI action started,
 * defaulting to 0.
 */
package ru.fentetec.platform.sla.impl;

public class MethodExtraInfo extends ActionExtraInfo {
	
	
	private static final long serialVersionUID = 1L;

	private int stackLevel = 0;
	
	public MethodExtraInfo() {
	}
	
	public void setStackLevel(int stackLevel) {
		this.stackLevel = stackLevel;
	}
	
	public int getStackLevel() {
		return stackLevel;
	}

}

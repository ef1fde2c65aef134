/*
 * Holds a fixed id, required sign count and role id for one transition state, plus an auto-sign
 * flag that can change.
 */
package ru.fentetec.platform.crypto.Transition;

public class TransitionState implements ITransitionState {

	private final String stateId;
	/**
	 * A boxed Integer, so getRequiredSignsCount can return null.
	 */
	private final Integer requiredSignsCount;
	private final String roleId;
	/**
	 * Not final because EdocTransition calls setAllowAutoSign on a loaded state to apply its
	 * override.
	 */
	private boolean allowAutoSign;

	public TransitionState(String stateId, Integer requiredSignsCount, String roleId, boolean allowAutoSign)
	{
		this.stateId = stateId;
		this.requiredSignsCount = requiredSignsCount;
		this.roleId = roleId;
		this.allowAutoSign = allowAutoSign;
	}

	@Override
	public String getStateId() {
		return stateId;
	}

	@Override
	public Integer getRequiredSignsCount() {
		return requiredSignsCount;
	}

	@Override
	public String getRoleId() {
		return roleId;
	}

	@Override
	public boolean getAllowAutoSign() {
		return allowAutoSign;
	}

	@Override
	public void setAllowAutoSign(boolean value) {
		allowAutoSign = value;
	}
}

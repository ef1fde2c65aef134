/*
 * Input side of a transition state: the common fields inherited from TransitionState plus the
 * failedSign and archiveAbility flags, fixed at construction; only the inherited allowAutoSign can
 * change afterwards.
 */
package ru.fentetec.platform.crypto.Transition;

public class TransitionInputState extends TransitionState implements ITransitionInputState {

	private final boolean failedSign;
	private final boolean archiveAbility;


	public TransitionInputState(String stateId, Integer requiredSignsCount, String roleId, boolean allowAutoSign,
								boolean failedSign, boolean archiveAbility)
	{
		super(stateId, requiredSignsCount, roleId, allowAutoSign);
		this.failedSign = failedSign;
		this.archiveAbility = archiveAbility;
	}

	@Override
	public boolean getFailedSign() {
		return failedSign;
	}

	@Override
	public boolean getArchiveAbility() {
		return archiveAbility;
	}

}

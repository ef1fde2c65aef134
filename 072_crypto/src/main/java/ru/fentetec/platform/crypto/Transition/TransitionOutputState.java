/*
 * Output side of a transition state, adding the archiveCheck and archiveMarkers flags, fixed at
 * construction, to the common fields of TransitionState; of its values only the inherited
 * allowAutoSign can be changed later.
 */
package ru.fentetec.platform.crypto.Transition;

public class TransitionOutputState extends TransitionState implements ITransitionOutputState {

	private final boolean archiveCheck;
	private final boolean archiveMarkers;

	public TransitionOutputState (String stateId, Integer requiredSignsCount, String roleId, boolean allowAutoSign,
								  boolean archiveCheck, boolean archiveMarkers)
	{
		super(stateId, requiredSignsCount, roleId, allowAutoSign);
		this.archiveCheck = archiveCheck;
		this.archiveMarkers = archiveMarkers;
	}

	@Override
	public boolean getArchiveCheck() {
		return archiveCheck;
	}

	@Override
	public boolean getArchiveMarkers() {
		return archiveMarkers;
	}

}

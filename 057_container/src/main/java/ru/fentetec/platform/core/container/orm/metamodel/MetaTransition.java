/*
 * Describes a transition of a class's objects between two states, held as state ids rather than
 * MetaState references. getInitialState and getFinalState turn those ids into states on every call
 * by walking from the owner class up its parent chain, so a transition can name a state defined in
 * an ancestor. It overrides neither equals nor hashCode.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Переход между состояниями объектов класса (таблица TRANSITIONS).
 */
public class MetaTransition extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private MetaClass ownerClass;
	private String shortName;
	private String name;
	/**
	 * Kept only as a short name; nothing in this class resolves it to a method.
	 */
	private String transitionMethodShortName;
	private String userDriven;
	private String initialStateId;
	private String finalStateId;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	public void setOwnerClass(MetaClass ownerClass) {
		this.ownerClass = ownerClass;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTransitionMethodShortName() {
		return transitionMethodShortName;
	}

	public void setTransitionMethodShortName(String transitionMethodShortName) {
		this.transitionMethodShortName = transitionMethodShortName;
	}

	/**
	 * "1" for transitions the user may start.
	 */
	public String getUserDriven() {
		return userDriven;
	}

	public void setUserDriven(String userDriven) {
		this.userDriven = userDriven;
	}

	public String getInitialStateId() {
		return initialStateId;
	}

	public void setInitialStateId(String initialStateId) {
		this.initialStateId = initialStateId;
	}

	public String getFinalStateId() {
		return finalStateId;
	}

	public void setFinalStateId(String finalStateId) {
		this.finalStateId = finalStateId;
	}

	/**
	 * Null for a transition from any state.
	 */
	public MetaState getInitialState() {
		return findState(initialStateId);
	}

	/**
	 * Resolved the same way as the initial state; null when finalStateId is null or found nowhere
	 * in the chain.
	 */
	public MetaState getFinalState() {
		return findState(finalStateId);
	}

	/**
	 * A state is looked up in the owner class first and then in its parents, since states may be
	 * inherited.
	 */
	private MetaState findState(String stateId) {
		// A null id skips the walk entirely.
		if (stateId == null) {
			return null;
		}
		// Example: owner B with parent A; a state id defined only in A is missed in B's map and
		// found in A's. When both define it, B's wins. A null ownerClass, or an id in neither,
		// gives null.
		for (MetaClass c = ownerClass; c != null; c = c.getParentClass()) {
			MetaState state = c.getStates().get(stateId);
			if (state != null) {
				return state;
			}
		}
		return null;
	}
}

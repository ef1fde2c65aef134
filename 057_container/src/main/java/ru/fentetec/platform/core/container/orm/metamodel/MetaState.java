/*
 * Describes one state of a class's objects: owner class, state id, display name and a case-filter
 * flag. Equality and hash use only the owner class id and the state id, so the name and filter can
 * change without touching set or map membership. MetaTransition reaches these states through a
 * class's getStates() by state id.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Состояние объектов класса (таблица STATES), ключ - класс и идентификатор состояния.
 */
public class MetaState extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaClass ownerClass;
	private String stateId;
	private String name;
	private String caseFilter;

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	public void setOwnerClass(MetaClass ownerClass) {
		this.ownerClass = ownerClass;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaseFilter() {
		return caseFilter;
	}

	public void setCaseFilter(String caseFilter) {
		this.caseFilter = caseFilter;
	}

	/**
	 * Only "1" counts; null gives false.
	 */
	public boolean isNullSafeCaseFilter() {
		return "1".equals(caseFilter);
	}

	/**
	 * A missing owner gives a null id, so two ownerless states with the same state id are equal.
	 */
	private String getOwnerClassId() {
		return ownerClass == null ? null : ownerClass.getId();
	}

	/**
	 * Identity is the owner class id plus the state id, the composite key of STATES.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaState) {
			MetaState other = (MetaState) obj;
			return Objects.equals(getOwnerClassId(), other.getOwnerClassId()) && Objects.equals(stateId, other.stateId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares; changing ownerClass or stateId while
		// the state sits in a hashed collection changes its hash.
		return Objects.hash(getOwnerClassId(), stateId);
	}
}

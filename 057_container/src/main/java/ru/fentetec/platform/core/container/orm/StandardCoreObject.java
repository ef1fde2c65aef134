package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

import org.hibernate.Hibernate;

/**
 * Persistent object with a single identifier. Two objects are equal when they are of the same
 * class (a Hibernate proxy counts as its entity class) and have equal non-null ids; objects whose
 * id is still null are equal only to themselves.
 */
public abstract class StandardCoreObject extends CoreObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the object; subclasses narrow the type (String, Timestamp ...).
	 */
	public abstract Object getId();

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StandardCoreObject) || Hibernate.getClass(this) != Hibernate.getClass(obj)) {
			return false;
		}
		Object id = getId();
		return id != null && Objects.equals(id, ((StandardCoreObject) obj).getId());
	}

	@Override
	public int hashCode() {
		Object id = getId();
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}

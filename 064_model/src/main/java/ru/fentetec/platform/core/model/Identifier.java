/*
 * Value key that pairs a class with a dot-joined name. Equality and the hash code both use the
 * class and the name, so it works as a map key.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;

public class Identifier implements Serializable {

	private static final long serialVersionUID = -5123336027560644112L;
	private Class<?> objectClass;
	private String objectName;

	public Identifier(Class<?> objectClass, String... names) {

		// A null class or a null varargs array is rejected before any field is set.
		if ((objectClass == null) || (names == null)) {
			throw new NullPointerException();
		}

		this.objectClass = objectClass;
		// For example, Identifier(X.class, "a", "b") stores the name "a.b".
		objectName = String.join(".", names);
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj instanceof Identifier) {

			Identifier id = (Identifier) obj;

			if (objectClass.equals(id.objectClass) && objectName.equals(id.objectName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * objectClass.hashCode() + objectName.hashCode();
	}

	@Override
	public String toString() {
		// For example, a partitioning with id P1 prints as IMetaPartitioning(P1).
		return objectClass.getSimpleName() + "(" + objectName + ")";
	}

	public String getObjectName() {
		return objectName;
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}

}

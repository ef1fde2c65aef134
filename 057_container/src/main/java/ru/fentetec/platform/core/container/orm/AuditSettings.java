/*
 * A persistent audit setting identified by its owner and name pair, with value as the only field
 * that is read.
 */
package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * An audit setting of a schema owner, keyed by owner and name.
 */
public class AuditSettings extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String owner;

	private String name;

	private String value;

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AuditSettings)) {
			return false;
		}
		AuditSettings other = (AuditSettings) obj;
		// value is left out of equality, so two settings with the same owner and name compare
		// equal and hash alike even when their values differ.
		return Objects.equals(owner, other.owner) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(owner, name);
	}
}

/*
 * Composite key value pairing a meta class id with an attribute id. Two keys are equal exactly
 * when both ids are equal, with two nulls counting as equal.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaClassAttributePK implements Serializable {
	private static final long serialVersionUID = 1L;

	private String metaClassId;
	private String attrId;

	public MetaClassAttributePK() {
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaClassAttributePK)) {
			return false;
		}
		final MetaClassAttributePK castOther = (MetaClassAttributePK) other;
		if (Objects.equals(this.metaClassId, castOther.metaClassId)
				&& Objects.equals(this.attrId, castOther.attrId)) {
			return true;
		} else
			return false;

	}

	/**
	 * Starts at 17 and folds in each field with 31, a null field adding 0; e.g. both fields null
	 * give 17*31*31 = 16337.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + (this.metaClassId != null ? this.metaClassId.hashCode() : 0);
		hash = hash * prime + (this.attrId != null ? this.attrId.hashCode() : 0);

		return hash;
	}
}

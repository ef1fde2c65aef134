/*
 * Key value pairing a child id with a parent id. Equality needs both ids to match, with two nulls
 * counting as equal, so the pair (A, B) differs from (B, A).
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaClassRelationsPK implements Serializable {
	

	private static final long serialVersionUID = 5410514008887915172L;

	private String childId;
	
    private String parentId;

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaClassRelationsPK)) {
			return false;
		}
		MetaClassRelationsPK castOther = (MetaClassRelationsPK) other;
		if (Objects.equals(this.childId, castOther.childId) && Objects.equals(this.parentId, castOther.parentId)) {
			return true;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Each field is folded in with a multiplier of 32, a null adding 0; e.g. both ids null
		// give 17*32*32 = 17408.
		final int prime = 32;
		int hash = 17;
		hash = hash * prime + (this.childId != null ? this.childId.hashCode() : 0);
		hash = hash * prime + (this.parentId != null ? this.parentId.hashCode() : 0);
		return hash;
	}
}

/*
 * Value key of a method id and a variable position with accessors for both; equals and hashCode
 * use the same two fields.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaMethodVariablePK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String methodId;
	private long position;

	public String getMethodId() {
		return this.methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public long getPosition() {
		return this.position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaMethodVariablePK)) {
			return false;
		}
		MetaMethodVariablePK castOther = (MetaMethodVariablePK) other;
		if (Objects.equals(this.methodId, castOther.methodId) && this.position == castOther.position) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + (this.methodId != null ? this.methodId.hashCode() : 0);
		// Same folding as Long.hashCode, XORing the high and low 32 bits; methodId null and
		// position 1 give 527*31+1 = 16338.
		hash = hash * prime + (int) (this.position ^ (this.position >>> 32));
		return hash;
	}
}

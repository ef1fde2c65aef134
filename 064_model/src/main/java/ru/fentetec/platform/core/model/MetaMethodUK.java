/*
 * Alternate key for a method, made of a class id and a short name, both passed through
 * Strings.toUpperCase when set. equals and hashCode read only the stored values, so keys built
 * through the setters are compared in that stored form.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaMethodUK implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String classId;
	private String shortName;
	
	public String getClassId() {
		return this.classId;
	}
	public void setClassId(String criteriaId) {
		this.classId = Strings.toUpperCase(criteriaId);
	}
	public String getShortName() {
		return this.shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = Strings.toUpperCase(shortName);
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaMethodUK)) {
			return false;
		}
		MetaMethodUK castOther = (MetaMethodUK) other;
		if (Objects.equals(this.classId, castOther.classId)
				&& Objects.equals(this.shortName, castOther.shortName)
		) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		// A null field adds 0; with both fields null the hash is 17*31*31 = 16337.
		hash = hash * prime + (this.classId != null ? this.classId.hashCode() : 0);
		hash = hash * prime + (this.shortName != null ? this.shortName.hashCode() : 0);
		return hash;
	}
	
	
	
}

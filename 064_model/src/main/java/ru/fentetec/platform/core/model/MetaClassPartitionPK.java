/*
 * Embeddable key for CLASS_PARTITIONS made of class id and partition position, with value equality
 * over both fields. Its CLASS_ID column is read-only, so the owning entity's MetaClass join writes
 * that column and this key only reads it. The position column is written from here.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * The primary key class for the CLASS_PARTITIONS database table.
 *
 */
@Embeddable
public class MetaClassPartitionPK implements Serializable {
	private static final long serialVersionUID = 1L;

	private String classId;
	private long position;

	public MetaClassPartitionPK() {
	}

	@Column(name = "\"CLASS_ID\"", insertable = false, updatable = false)
	public String getClassId() {
		return this.classId;
	}

	public void setClassId(String classId) {
		this.classId = Strings.toUpperCase(classId);
	}

	/**
	 * The quoted name is sent as a case-exact identifier, and the primitive long is 0 in a freshly
	 * built key.
	 */
	@Column(name = "\"PARTITION_POSITION\"")
	public long getPosition() {
		return this.position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaClassPartitionPK)) {
			return false;
		}
		final MetaClassPartitionPK castOther = (MetaClassPartitionPK) other;
		if (Objects.equals(this.classId, castOther.classId)
				&& this.position == castOther.position) {
			return true;
		} else
			return false;

	}

	/**
	 * Returns a hash code for this key value.
	 * 
	 * @return a hash code value for this primary key
	 */
	@Override
	public int hashCode() {
		// Same 17 and 31 scheme as the other keys; e.g. a null class id and position 0 give
		// 17*31*31 = 16337.
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + (this.classId != null ? this.classId.hashCode() : 0);
		hash = hash * prime + (int) (this.position ^ (this.position >>> 32));

		return hash;
	}
}

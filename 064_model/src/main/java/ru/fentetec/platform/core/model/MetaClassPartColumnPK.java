/*
 * Embeddable composite key for CLASS_PART_COLUMNS, made of class id, partition position and qual.
 * The two string parts pass through Strings.toUpperCase in their setters, and equals and hashCode
 * compare the stored fields directly. Keys filled through the setters from differently cased
 * strings therefore match.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * The primary key class for the CLASS_PART_COLUMNS database table.
 *
 */
@Embeddable
public class MetaClassPartColumnPK implements Serializable {
	private static final long serialVersionUID = 1L;

	private String classId;
	private long partitionPosition;
	private String qual;

	public MetaClassPartColumnPK() {
	}

	@Column(name = "CLASS_ID")
	public String getClassId() {
		return this.classId;
	}

	public void setClassId(String classId) {
		this.classId = Strings.toUpperCase(classId);
	}

	@Column(name = "PARTITION_POSITION")
	public long getPartitionPosition() {
		return this.partitionPosition;
	}

	public void setPartitionPosition(long partitionPosition) {
		this.partitionPosition = partitionPosition;
	}

	public String getQual() {
		return this.qual;
	}

	public void setQual(String qual) {
		this.qual = Strings.toUpperCase(qual);
	}

	/**
	 * partitionPosition is a primitive compared with ==, so it is 0 rather than null in a freshly
	 * built key.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MetaClassPartColumnPK)) {
			return false;
		}
		MetaClassPartColumnPK castOther = (MetaClassPartColumnPK) other;
		if (Objects.equals(this.classId, castOther.classId)
				&& this.partitionPosition == castOther.partitionPosition
				&& Objects.equals(this.qual, castOther.qual)) {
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
		// Folds in the fields in the same order equals compares them. The long is reduced to an
		// int by XOR of its high and low halves; e.g. position 1 contributes 1, and position 2^32
		// also contributes 1.
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + (this.classId != null ? this.classId.hashCode() : 0);
		hash = hash * prime + (int) (this.partitionPosition ^ (this.partitionPosition >>> 32));
		hash = hash * prime + (this.qual != null ? this.qual.hashCode() : 0);

		return hash;
	}
}

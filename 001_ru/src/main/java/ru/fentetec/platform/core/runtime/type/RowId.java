package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;

/**
 * PL/SQL ROWID, held in its character form; null means NULL.
 */
public class RowId implements Nullable, Clonable<RowId>, Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public RowId() {
	}

	/**
	 * Takes the character form of a rowid read from the database; null gives NULL.
	 */
	public RowId assign(String value) {
		this.value = value;
		return this;
	}

	/**
	 * A Java null copies as NULL.
	 */
	public RowId assign(RowId other) {
		this.value = other == null ? null : other.value;
		return this;
	}

	/**
	 * The character form, null for NULL.
	 */
	public String getValue() {
		return value;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(value == null);
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null;
	}

	public Varchar2 toVarchar2() {
		return new Varchar2(value);
	}

	@Override
	public RowId copy() {
		return new RowId().assign(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RowId)) {
			return false;
		}
		String o = ((RowId) obj).value;
		return value == null ? o == null : value.equals(o);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * The character form, "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}

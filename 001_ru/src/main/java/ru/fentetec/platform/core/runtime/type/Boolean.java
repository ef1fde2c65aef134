package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;

/**
 * PL/SQL BOOLEAN: TRUE, FALSE or NULL, with three-valued logic. booleanValue() is false for NULL,
 * so a Java if on a NULL condition takes the else branch, as an IF does in PL/SQL. Operations
 * return fresh instances, so assigning to a result never changes TRUE, FALSE or NULL.
 */
public class Boolean implements Nullable, Comparable<Boolean>, Clonable<Boolean>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);
	public static final Boolean NULL = new Boolean();

	/**
	 * Null means SQL NULL.
	 */
	private java.lang.Boolean value;

	public Boolean() {
	}

	public Boolean(boolean value) {
		this.value = value;
	}

	public Boolean(java.lang.Boolean value) {
		this.value = value;
	}

	public Boolean(Boolean other) {
		assign(other);
	}

	public static Boolean valueOf(boolean value) {
		return new Boolean(value);
	}

	public static Boolean valueOf(java.lang.Boolean value) {
		return new Boolean(value);
	}

	/**
	 * NOT NULL is NULL. A Java null counts as NULL.
	 */
	public static Boolean not(Boolean b) {
		if (b == null || b.value == null) {
			return new Boolean();
		}
		return new Boolean(!b.value);
	}

	/**
	 * A Java null copies as NULL.
	 */
	public Boolean assign(Boolean other) {
		this.value = other == null ? null : other.value;
		return this;
	}

	public Boolean assign(boolean value) {
		this.value = value;
		return this;
	}

	public Boolean assign(java.lang.Boolean value) {
		this.value = value;
		return this;
	}

	/**
	 * True only for TRUE: NULL gives false.
	 */
	public boolean booleanValue() {
		return value != null && value;
	}

	/**
	 * The Java value, null for NULL.
	 */
	public java.lang.Boolean getValue() {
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

	/**
	 * FALSE wins over NULL: FALSE AND NULL is FALSE, TRUE AND NULL is NULL.
	 */
	public Boolean and(Boolean other) {
		java.lang.Boolean o = other == null ? null : other.value;
		if (java.lang.Boolean.FALSE.equals(value) || java.lang.Boolean.FALSE.equals(o)) {
			return new Boolean(false);
		}
		if (value == null || o == null) {
			return new Boolean();
		}
		return new Boolean(true);
	}

	/**
	 * TRUE wins over NULL: TRUE OR NULL is TRUE, FALSE OR NULL is NULL.
	 */
	public Boolean or(Boolean other) {
		java.lang.Boolean o = other == null ? null : other.value;
		if (java.lang.Boolean.TRUE.equals(value) || java.lang.Boolean.TRUE.equals(o)) {
			return new Boolean(true);
		}
		if (value == null || o == null) {
			return new Boolean();
		}
		return new Boolean(false);
	}

	/**
	 * NULL when either side is NULL.
	 */
	public Boolean eq(Boolean other) {
		if (value == null || other == null || other.value == null) {
			return new Boolean();
		}
		return new Boolean(value.equals(other.value));
	}

	public Boolean eq(boolean other) {
		if (value == null) {
			return new Boolean();
		}
		return new Boolean(value == other);
	}

	public Boolean ne(Boolean other) {
		return not(eq(other));
	}

	/**
	 * FALSE before TRUE, NULL last; two NULLs are equal.
	 */
	@Override
	public int compareTo(Boolean other) {
		java.lang.Boolean o = other == null ? null : other.value;
		if (value == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		return value.compareTo(o);
	}

	/**
	 * "1" for TRUE and "0" for FALSE, the form the database side reads with valmgr.char2bool;
	 * NULL stays NULL.
	 */
	public Varchar2 toVarchar2() {
		if (value == null) {
			return new Varchar2();
		}
		return new Varchar2(value ? "1" : "0");
	}

	@Override
	public Boolean copy() {
		return new Boolean(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Boolean)) {
			return false;
		}
		java.lang.Boolean o = ((Boolean) obj).value;
		return value == null ? o == null : value.equals(o);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * "TRUE", "FALSE" or "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : (value ? "TRUE" : "FALSE");
	}
}

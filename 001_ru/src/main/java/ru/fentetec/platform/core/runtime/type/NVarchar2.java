package ru.fentetec.platform.core.runtime.type;

/**
 * PL/SQL NVARCHAR2: a Varchar2 in the national character set. Java strings already hold
 * Unicode, so only the types of NClob's conversions differ.
 */
public class NVarchar2 extends Varchar2 {

	private static final long serialVersionUID = 1L;

	public NVarchar2() {
	}

	public NVarchar2(String value) {
		super(value);
	}

	/**
	 * As Varchar2.concat, typed NVarchar2.
	 */
	public NVarchar2 concat(NVarchar2 other) {
		return new NVarchar2(super.concat(other).getValue());
	}

	/**
	 * Compares with the NClob's text; NULL when either side is NULL.
	 */
	public Boolean eq(NClob other) {
		if (other == null || other.isNull_booleanValue()) {
			return new Boolean();
		}
		return eq(other.toNVarchar2());
	}
}

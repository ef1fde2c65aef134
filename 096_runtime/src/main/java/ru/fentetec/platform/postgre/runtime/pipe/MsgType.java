/*
 * Maps five pipe message types to a one-letter name and to the byte stored as a record's type in a
 * pipe file, which read decodes with getType(byte). Both getType lookups return null for an
 * unknown code or letter, and the letter lookup ignores case.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

enum MsgType {
	DATE_TYPE ("D", (byte)12),
	VARCHAR2_TYPE ("V", (byte)9),
	NUMBER_TYPE ("N", (byte)6),
	RAW_TYPE ("R", (byte)23),
	ROWID_TYPE ("I", (byte)11);
	
	private final String value;
    private final byte code;

    MsgType(String value, byte code) {
      this.value = value;
      this.code = code;
    }
    
    /** @return the type letter */
    public String getType() {
        return value;
    }
    
    /** @return the code */
	public byte getCode() {
		return code;
	}

    
	public static MsgType getType(String item) {
		if (item == null)
			return null;
		for (MsgType value : MsgType.values()) {
			if (value.value.equalsIgnoreCase(item)) {
				return value;
			}
		}
		return null;
	}
	
	public static MsgType getType(byte code) {
		for (MsgType value : MsgType.values()) {
			if (value.code == code) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Returns the letter, so concatenation prints D, V, N, R or I.
	 */
	@Override
	public String toString() {
		return value;
	}
	
	public boolean isDate() {
		return DATE_TYPE.value.equals(value);
	}
	
	public boolean isVarchar2() {
		return VARCHAR2_TYPE.value.equals(value);
	}
	
	public boolean isNumber() {
		return NUMBER_TYPE.value.equals(value);
	}
	
	public boolean isRaw() {
		return RAW_TYPE.value.equals(value);
	}

	public boolean isRowId() {
		return ROWID_TYPE.value.equals(value);
	}
}

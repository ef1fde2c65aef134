/*
 * Singleton marker with static helpers, each returning a new instance built by a runtime type's
 * no-arg constructor.
 */
package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;

public class Null implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Null NULL = new Null();

	private Null() {
	}

	/**
	 * Deserialization resolves to the shared NULL, so only one instance exists per class loader.
	 */
	Object readResolve() {
		return NULL;
	}

    public static Boolean toBoolean() {
        return new Boolean();
    }

    public static Date toDate() {
        return new Date();
    }

    public static Number toNumber() {
        return new Number();
    }

    public static Varchar2 toVarchar2() {
        return new Varchar2();
    }

    public static NVarchar2 toNVarchar2() {
        return new NVarchar2();
    }

    public static Raw toRaw() {
        return new Raw();
    }

    public static Clob toClob() {
        return new Clob();
    }

    public static Blob toBlob() {
        return new Blob();
    }
}

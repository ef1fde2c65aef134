/*
 * Reports whether a value is null, both as a runtime Boolean and as a primitive boolean.
 */
package ru.fentetec.platform.core.runtime.type;

public interface Nullable {

	Boolean isNull();

	boolean isNull_booleanValue();

}

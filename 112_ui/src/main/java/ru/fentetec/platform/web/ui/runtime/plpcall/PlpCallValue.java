/*
 * Common base for parsed values; abstract equals and hashCode force each subclass to define value
 * equality.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

public abstract class PlpCallValue {

	public abstract String getStringValue();

	@Override
	public abstract String toString();

	@Override
	public abstract boolean equals(Object o);

	@Override
	public abstract int hashCode();
}

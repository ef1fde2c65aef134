/*
 * Wraps a short name that is upper-cased at construction, so names differing only in case are
 * equal. toString adds square brackets, as the parse result's text form shows, while
 * getStringValue returns the bare name.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;

public class PlpCallShortName extends PlpCallValue {

	private final String shortName;

	public PlpCallShortName(@NotNull String shortName) {
		this.shortName = shortName.toUpperCase();
	}

	@Override
	public String getStringValue() {
		return shortName;
	}

	@Override
	public String toString() {
		return '[' + shortName + ']';
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlpCallShortName other = (PlpCallShortName) o;
		return shortName.equals(other.shortName);
	}

	@Override
	public int hashCode() {
		return shortName.hashCode();
	}
}

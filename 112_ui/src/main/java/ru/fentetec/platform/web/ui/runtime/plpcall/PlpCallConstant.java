/*
 * Holds a PLPCALL string constant and writes it back quoted. Equality and hash code depend only on
 * the text.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;

/**
 * A string constant passed as a PLPCALL parameter value, held unquoted.
 */
public class PlpCallConstant extends PlpCallValue {

	private final String value;

	public PlpCallConstant(@NotNull String value) {
		this.value = value;
	}

	@Override
	public String getStringValue() {
		return value;
	}

	@Override
	public String toString() {
		// Single quotes are doubled inside the quotes, so it's gives 'it''s'.
		return '\'' + value.replace("'", "''") + '\'';
	}

	@Override
	public boolean equals(Object o) {
		// The exact class is compared, so an instance of any subclass never equals a plain
		// PlpCallConstant.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlpCallConstant other = (PlpCallConstant) o;
		return value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}

/*
 * Holds a qualifier reference in a canonical form, optionally with a grid index that the visitor
 * split off. Both constructors pass the text through normalize, so getStringValue, toString and
 * hashCode all see the upper-cased, prefixed form.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;

public class PlpCallQualifier extends PlpCallValue {

	private final static String QUAL_START = "%";
	private final static String PARAM_PREFIX = QUAL_START + "PARAM" + QUAL_START + ".";

	private final String qualifier;
	private final Integer gridIndex;

	public PlpCallQualifier(@NotNull String qualifier) {
		this(qualifier, null);
	}

	public PlpCallQualifier(@NotNull String qualifier, Integer gridIndex) {
		this.qualifier = normalize(qualifier);
		this.gridIndex = gridIndex;
	}

	/**
	 * @return the gridIndex
	 */
	public Integer getGridIndex() {
		return gridIndex;
	}

	@Override
	public String getStringValue() {
		return qualifier;
	}

	@Override
	public String toString() {
		return getStringValue();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlpCallQualifier other = (PlpCallQualifier) o;
		return qualifier.equals(other.qualifier);
	}

	@Override
	public int hashCode() {
		return qualifier.hashCode();
	}

	/**
	 * Upper-cases the text first, then adds the %PARAM%. prefix unless the text already starts
	 * with %. So p1 becomes %PARAM%.P1, while %x.y becomes %X.Y.
	 */
	private final static String normalize(String qualifier) {
		String result = qualifier.toUpperCase();
		if (!result.startsWith(QUAL_START)) {
			result = PARAM_PREFIX + result;
		}
		return result;
	}
}

/*
 * Pairs one parameter qualifier with the value bound to it; the visitor builds one for each
 * parameter of a PLPCALL command. Both parts are final and set once in the constructor. Equality
 * and hash code combine both parts, so two bindings match only when qualifier and value both
 * match.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PlpCallParameterBinding {

	private final PlpCallQualifier parameterQualifier;
	private final PlpCallValue parameterValue;

	public PlpCallParameterBinding(@NotNull PlpCallQualifier parameterQualifier, @NotNull PlpCallValue parameterValue) {
		this.parameterQualifier = parameterQualifier;
		this.parameterValue = parameterValue;
	}

	/**
	 * @return the parameterQualifier
	 */
	public PlpCallQualifier getParameterQualifier() {
		return parameterQualifier;
	}

	/**
	 * @return the parameterValue
	 */
	public PlpCallValue getParameterValue() {
		return parameterValue;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlpCallParameterBinding other = (PlpCallParameterBinding) o;
		return new EqualsBuilder()
				.append(parameterQualifier, other.parameterQualifier)
				.append(parameterValue, other.parameterValue)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return
			new HashCodeBuilder()
				.append(parameterQualifier)
				.append(parameterValue)
				.toHashCode();
	}

	@Override
	public String toString() {
		// With qualifier P and a qualifier value Q this yields %PARAM%.P => %PARAM%.Q, because
		// each qualifier prints in its normalized form.
		return
			parameterQualifier.toString()
				+ " => "
				+ parameterValue.toString();
	}
}

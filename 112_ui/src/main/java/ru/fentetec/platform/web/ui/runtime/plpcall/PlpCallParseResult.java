/*
 * Collects the parts of one parsed PLPCALL command: an optional result qualifier, an optional
 * target object, the method short name, and the parameter bindings in source order.
 * PlpCallParserGrammarVisitor fills it through the setters and addParameter while it walks the
 * parse tree. Each field stays null until it is set, and hasResult and hasObject test exactly
 * that. toString rebuilds a normalized template form, and equality covers all four parts.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import java.util.ArrayList;
import java.util.Collection;

import org.antlr.v4.runtime.misc.NotNull;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PlpCallParseResult {

	private PlpCallQualifier resultQualifier = null;
	private PlpCallValue object = null;
	private PlpCallShortName methodShortName = null;
	/**
	 * Kept in the order the bindings were added; ArrayList equality makes that order count in
	 * equals.
	 */
	private final ArrayList<PlpCallParameterBinding> parameters = new ArrayList<PlpCallParameterBinding>();

	/**
	 * @return the resultQualifier
	 */
	public PlpCallQualifier getResultQualifier() {
		return resultQualifier;
	}

	/**
	 * @param resultQualifier the resultQualifier to set
	 */
	public void setResultQualifier(@NotNull PlpCallQualifier resultQualifier) {
		this.resultQualifier = resultQualifier;
	}

	/**
	 * @return the object
	 */
	public PlpCallValue getObject() {
		return object;
	}

	/**
	 * @param object the object to set
	 */
	public void setObject(@NotNull PlpCallValue object) {
		this.object = object;
	}

	/**
	 * @return the method short name
	 */
	public PlpCallShortName getMethodShortName() {
		return methodShortName;
	}

	/**
	 * @param methodShortName the method short name to set
	 */
	public void setMethodShortName(@NotNull PlpCallShortName methodShortName) {
		this.methodShortName = methodShortName;
	}

	/**
	 * @param descriptor the parameter binding descriptor to add
	 */
	public void addParameter(PlpCallParameterBinding descriptor) {
		parameters.add(descriptor);
	}

	/**
	 * @return the parameters
	 */
	public Collection<PlpCallParameterBinding> getParameters() {
		// Returns the internal list itself, so changes made through it alter this result.
		return parameters;
	}

	public boolean hasResult() {
		return getResultQualifier() != null;
	}

	public boolean hasObject() {
		return getObject() != null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlpCallParseResult other = (PlpCallParseResult) o;
		return new EqualsBuilder()
				.append(resultQualifier, other.resultQualifier)
				.append(object, other.object)
				.append(methodShortName, other.methodShortName)
				.append(parameters, other.parameters)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return
			new HashCodeBuilder()
				.append(resultQualifier)
				.append(object)
				.append(methodShortName)
				.append(parameters)
				.toHashCode();
	}

	@Override
	public String toString() {
		// For a result X, an object short name OBJ, a method M and one binding of P to Q, this
		// yields <% PLPCALL %PARAM%.X := [OBJ].[M](%PARAM%.P => %PARAM%.Q) %>.
		StringBuilder builder = new StringBuilder("<% PLPCALL ");
		if (hasResult()) {
			builder.append(resultQualifier.toString());
			builder.append(" := ");
		}
		if (hasObject()) {
			builder.append(object.toString());
			builder.append('.');
		}
		// A result whose method name was never set still prints, with [?] in that place.
		builder.append(methodShortName != null ? methodShortName : "[?]");
		builder.append('(');
		builder.append(StringUtils.join(parameters, ", "));
		builder.append(')');
		return builder.append(" %>").toString();
	}
}

/*
 * JAXB result that carries a list of method parameters, marshalled as a MethodVariables root
 * element with one MethodVariable child per list entry.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "MethodVariables")
public class MethodVariablesResult extends Result {
	@XmlElement(name = "MethodVariable")
	private List<MethodParameter>	variables;

	public MethodVariablesResult() {
		// Start with an empty list so that a new result marshals with no children and callers can
		// add to getVariables() directly.
		variables = new ArrayList<MethodParameter>();
	}

	/**
	 * @param variables
	 *            the variables to set
	 */
	public void setVariables(List<MethodParameter> variables) {
		// The given list replaces the current one, and later changes to that list show up in this
		// result.
		this.variables = variables;
	}

	/**
	 * @return the variables
	 */
	public List<MethodParameter> getVariables() {
		return variables;
	}

}

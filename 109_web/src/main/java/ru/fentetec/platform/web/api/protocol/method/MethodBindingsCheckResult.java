/*
 * BindingsCheck reply that adds a list of binding errors to the base method-action result,
 * marshalled as BindingsError elements inside a BindingsErrors wrapper.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BindingsCheck")
public class MethodBindingsCheckResult extends MethodActionResult {

	@XmlElementWrapper(name = "BindingsErrors")
	@XmlElement(name = "BindingsError")
	private List<BindingsError> bindingsErrors = new ArrayList<BindingsError>();

	public void setBindingsErrors(List<BindingsError> bindingsErrors) {
		this.bindingsErrors = bindingsErrors;
	}

	public Collection<BindingsError> getBindingsErrors() {
		return bindingsErrors;
	}

}

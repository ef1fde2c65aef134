/*
 * Result reply for an executed method. It holds the return value both as a string written to the
 * Value attribute and as a raw object kept only in memory.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Result")
public class MethodExecuteResult extends MethodActionResult {

	@XmlAttribute(name = "Value", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String value;

	/**
	 * Excluded from XML binding, so it is not written when the result is marshalled.
	 */
	@XmlTransient
	private Object valueAsObject;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getValueAsObject() {
		return valueAsObject;
	}

	public void setValueAsObject(Object valueAsObject) {
		this.valueAsObject = valueAsObject;
	}

}

/*
 * Carries the answer of a check command as the Value attribute of a CheckResult element; JAXB
 * reads and writes the field directly under FIELD access, passing it through
 * StringRequiredAdapter.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Result of the check commands: the answer is the attribute Value ("1"/"0" or a text).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CheckResult")
public class CheckResult extends Result {

	@XmlAttribute(name = "Value", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String value;

	/**
	 * JAXB needs this no-argument constructor to create the object before it fills the field.
	 */
	public CheckResult() {}

	public CheckResult(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

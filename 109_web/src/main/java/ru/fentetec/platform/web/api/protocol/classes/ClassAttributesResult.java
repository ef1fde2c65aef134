/*
 * Wraps a list of ClassAttribute items, written as repeated ClassAttribute elements directly under
 * the ClassAttributes root.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassAttributes")
public class ClassAttributesResult extends Result {

	/**
	 * Starts empty, so a result that is never filled serializes as a bare ClassAttributes element.
	 */
	@XmlElement(name = "ClassAttribute")
	private List<ClassAttribute> attributes = new ArrayList<ClassAttribute>();

	public void setAttributes(List<ClassAttribute> attributes) {
		this.attributes = attributes;
	}

	public List<ClassAttribute> getAttributes() {
		return attributes;
	}
}

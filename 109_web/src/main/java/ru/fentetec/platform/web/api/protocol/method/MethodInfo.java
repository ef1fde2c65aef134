/*
 * Summary of one method, written as a MethodInfo element with its ID, its class ID, its name and a
 * position as attributes. It is a plain value holder with a no-argument constructor for JAXB and a
 * full constructor that routes each value through its setter.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodInfo")
public class MethodInfo {

	@XmlAttribute(name = "MethodID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String methodId;

	@XmlAttribute(name = "MethodClassID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String methodClassId;

	@XmlAttribute(name = "MethodName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String methodName;

	/**
	 * Unlike the string attributes this one is not marked required, and as a primitive int it is 0
	 * when never set.
	 */
	@XmlAttribute(name = "Position")
	private int position;

	/**
	 * Needed by JAXB to create instances.
	 */
	public MethodInfo() {
	}

	public MethodInfo(String methodId, String methodClassId, String methodName, int position) {
		setMethodId(methodId);
		setMethodClassId(methodClassId);
		setMethodName(methodName);
		setPosition(position);
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodClassId(String methodClassId) {
		this.methodClassId = methodClassId;
	}

	public String getMethodClassId() {
		return methodClassId;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}

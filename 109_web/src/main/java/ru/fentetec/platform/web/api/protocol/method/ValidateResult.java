/*
 * Validation result marshalled as a Validate element. It adds three optional string attributes,
 * Info, DebugText and ObjectID, to what MethodActionResult carries, and any of them left null is
 * omitted from the XML.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "Validate")
public class ValidateResult extends MethodActionResult {

	/**
	 * In XML this is the Info attribute, while in Java it is reached through getResultInfo and
	 * setResultInfo.
	 */
	@XmlAttribute(name = "Info")
	private String			resultInfo;

	@XmlAttribute(name = "DebugText")
	private String			debugText;

	/**
	 * Set separately from the result text, and stays null unless setObjectID is called.
	 */
	@XmlAttribute(name = "ObjectID")
	private String			objectID;

	/**
	 * @return the resultInfo
	 */
	public String getResultInfo() {
		return resultInfo;
	}

	/**
	 * @param resultInfo
	 *            the resultInfo to set
	 */
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getDebugText() {
		return debugText;
	}

	public void setDebugText(String debugText) {
		this.debugText = debugText;
	}

	
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectID() {
		return objectID;
	}

}

/*
 * Reply carrying one method frame ID as the FrameID attribute, the same attribute name that
 * MethodEndCommand reads to identify a frame.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodFrame")
public class MethodFrame extends Result {

	@XmlAttribute(name = "FrameID")
	private String frameID;

	public String getFrameID() {
		return frameID;
	}

	public void setFrameID(String frameID) {
		this.frameID = frameID;
	}
}

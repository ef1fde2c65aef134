/*
 * JAXB reply whose OLEObject root element returns the LongDataID of the saved object.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OLEObject")
public class OLESaveResult extends Result {

	/**
	 * Kept as a string here, unlike the long in OLELoadCommand. It is declared required and passed
	 * through StringRequiredAdapter when marshalling.
	 */
	@XmlAttribute(name = "LongDataID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String longDataID;

	public void setLongDataID(String longDataID) {
		this.longDataID = longDataID;
	}

	public String getLongDataID() {
		return longDataID;
	}
}

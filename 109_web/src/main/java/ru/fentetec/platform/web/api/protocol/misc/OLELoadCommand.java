/*
 * Request from an OLELoad element that names the stored object to load by its numeric LongDataID.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OLELoad")
public class OLELoadCommand extends CommandBase {

	/**
	 * The field is a primitive long, so a request without LongDataID unmarshals as 0 rather than
	 * null.
	 */
	@XmlAttribute(name = "LongDataID")
	private long longDataID;

	public void setLongDataID(long longDataID) {
		this.longDataID = longDataID;
	}

	public long getLongDataID() {
		return longDataID;
	}
}

/*
 * Request bound from an OLEDelete element. Its three string attributes, ObjectID, ClassID and
 * Qualificator, identify the object to delete, and each is exposed through a plain getter.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OLEDelete")
public class OLEDeleteCommand extends CommandBase {

	/**
	 * None of the three attributes is marked required or given a default, so an absent one leaves
	 * its field null.
	 */
	@XmlAttribute(name = "ObjectID")
	private String objectID;

	@XmlAttribute(name = "ClassID")
	private String classID;

	@XmlAttribute(name = "Qualificator")
	private String qualificator;

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassID() {
		return classID;
	}
	
	public void setQualificator(String qualificator) {
		this.qualificator = qualificator;
	}

	public String getQualificator() {
		return qualificator;
	}
}

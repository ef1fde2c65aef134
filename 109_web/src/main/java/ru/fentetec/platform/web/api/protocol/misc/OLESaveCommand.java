/*
 * Request from an OLESave element that sends object data for the object named by ObjectID, ClassID
 * and Qualificator. DoCommit says whether the change should be committed, and all values are read
 * back through plain getters.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OLESave")
public class OLESaveCommand extends CommandBase {

	@XmlAttribute(name = "ObjectID")
	private String objectID;

	@XmlAttribute(name = "ClassID")
	private String classID;

	@XmlAttribute(name = "Qualificator")
	private String qualificator;
	
	/**
	 * Holds the object content as a string attribute; this class does no encoding or size check of
	 * its own.
	 */
	@XmlAttribute(name = "Data")
	private String data;

	/**
	 * Defaults to false, so an OLESave without DoCommit asks for no commit, because JAXB keeps the
	 * initializer value when the attribute is absent.
	 */
	@XmlAttribute(name = "DoCommit")
	private Boolean commitRequested = false;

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
	
	public void setData(String data) {
		this.data = data;
	}
	
	public String getData() {
		return data;
	}

	public void setCommitRequested(boolean commitRequested) {
		this.commitRequested = commitRequested;
	}

	/**
	 * Unboxes the Boolean field. The setter takes only a primitive, so values set through it are
	 * never null.
	 */
	public boolean isCommitRequested() {
		return commitRequested;
	}
}

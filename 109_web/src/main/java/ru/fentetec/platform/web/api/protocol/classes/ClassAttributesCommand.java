/*
 * Maps the ClassAttributesGet request, which has a ClassID attribute and an optional CheckParents
 * flag that defaults to false.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassAttributesGet")
public class ClassAttributesCommand extends CommandBase {

	@XmlAttribute(name = "ClassID")
	private String classID;
	/**
	 * Initialised to false, so when the CheckParents attribute is absent, isCheckParentsRequested
	 * returns false instead of unboxing null.
	 */
	@XmlAttribute(name = "CheckParents")
	private Boolean checkParents = false;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassID() {
		return classID;
	}

	public void setCheckParentsRequested(boolean checkParents) {
		this.checkParents = checkParents;
	}

	public boolean isCheckParentsRequested() {
		return this.checkParents;
	}
}

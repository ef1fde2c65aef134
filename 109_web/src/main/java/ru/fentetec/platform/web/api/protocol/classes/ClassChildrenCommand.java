/*
 * Maps the ClassChildrenGet request, whose only field beyond CommandBase is the optional ClassID
 * attribute; it stays null when the request omits it.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassChildrenGet")
public class ClassChildrenCommand extends CommandBase {

	@XmlAttribute(name = "ClassID")
	private String classID;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassID() {
		return classID;
	}
}

/*
 * Request bound to ClassMethodsGroupsUserGet that carries a single ClassID attribute. JAXB fills
 * the field directly, and the field is null when the attribute is absent.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupsUserGet")
public class ClassMethodsGroupsUserCommand extends CommandBase {
    @XmlAttribute(name = "ClassID")
	private String classID;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassID() {
		return classID;
	}
}

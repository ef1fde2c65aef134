/*
 * Request bound to ClassMethodsGroupSystemMembersGet that carries one GroupID attribute. JAXB
 * reads it into the field through field access, and the field stays null when the attribute is
 * absent.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupSystemMembersGet")
public class ClassMethodsGroupSystemMembersCommand extends CommandBase {
    @XmlAttribute(name = "GroupID")
	private String groupID;

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupID() {
		return groupID;
	}
}

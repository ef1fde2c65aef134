/*
 * Request bound to ClassMethodsGroupUserMemberDelete, with the same two attributes as the add
 * request: a group ID and a method ID. It only holds the values; a missing attribute simply leaves
 * its field null and nothing here validates it.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupUserMemberDelete")
public class ClassMethodsGroupUserMemberDeleteCommand extends CommandBase {
    @XmlAttribute(name = "GroupID")
	private String groupID;
    @XmlAttribute(name = "MethodID")
    private String methodID;


	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	public String getMethodID() {
		return methodID;
	}

}

/*
 * Request bound to ClassMethodsGroupUserMemberAdd that names a method group and a method by ID,
 * both as XML attributes. It holds data only: JAXB fills the fields directly, an absent attribute
 * leaves its field null, and nothing here checks either ID.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupUserMemberAdd")
public class ClassMethodsGroupUserMemberAddCommand extends CommandBase {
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

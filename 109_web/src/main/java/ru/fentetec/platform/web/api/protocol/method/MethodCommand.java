/*
 * MethodGetrequest that identifies a method by ClassID, MethodID and MethodShortName attributes.
 * All three are optional strings that stay null when absent. Its command object carries the method
 * ID and class ID but not the short name.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodGet")
public class MethodCommand extends CommandBase {

	@XmlAttribute(name = "ClassID")
	private String classID;

	@XmlAttribute(name = "MethodID")
	private String methodID;

	@XmlAttribute(name = "MethodShortName")
	private String methodShortName;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassID() {
		return classID;
	}

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	public String getMethodID() {
		return methodID;
	}

	public void setMethodShortName(String methodShortName) {
		this.methodShortName = methodShortName;
	}

	public String getMethodShortName() {
		return methodShortName;
	}

	@Override
	public CommandObject getCommandObject() {
		// The short name is left out here, so a request giving only MethodShortName yields a
		// command object with null method and class IDs.
		return new CommandObject(getMethodID(), getClassID(), null, CommandObject.CommandObjectType.METHOD_TYPE);
	}
}

/*
 * MethodClientScriptGet request that names a single method by its MethodID attribute. It exposes
 * that ID, with no class, as a command object of method type.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodClientScriptGet")
public class MethodClientScriptCommand extends CommandBase {

	@XmlAttribute(name = "MethodID")
	private String methodID;

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	public String getMethodID() {
		return methodID;
	}

	@Override
	public CommandObject getCommandObject() {
		// A request without MethodID yields a command object whose ID is null.
		return new CommandObject(getMethodID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}
}

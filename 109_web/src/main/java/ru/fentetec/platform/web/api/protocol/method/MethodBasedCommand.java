package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Base of the commands that name a method (MethodBegin, SubMethodBegin, SubMethodEnd); each says
 * which of its ids identifies it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class MethodBasedCommand extends CommandBase {

	@XmlAttribute(name = "MethodID")
	private String methodID;

	public String getMethodID() {
		return methodID;
	}

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	protected abstract String getCommandID();

	@Override
	public CommandObject getCommandObject() {
		return new CommandObject(getCommandID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}
}

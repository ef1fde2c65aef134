/*
 * MethodEnd request that names a method frame by FrameID, with an optional HoldSession flag. Its
 * command object puts the frame ID in the identifier slot.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodEnd")
public class MethodEndCommand extends CommandBase {

	@XmlAttribute(name = "FrameID")
	private String frameID;

	@XmlAttribute(name = "HoldSession")
	private Boolean holdSession;

	public String getFrameID() {
		return frameID;
	}

	public void setFrameID(String frameID) {
		this.frameID = frameID;
	}

	/**
	 * HoldSession is optional; when the attribute is absent the field is null and this returns
	 * false.
	 */
	public boolean needHoldSession() {
		return holdSession == null ? false : holdSession;
	}

	public void setHoldSession(boolean holdSession) {
		this.holdSession = holdSession;
	}

	@Override
	public CommandObject getCommandObject() {
		// The frame ID, not a method ID, fills the command object here.
		return new CommandObject(getFrameID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}
}

/*
 * MethodDefaultDestructorExecute request naming a method, the object it targets and that object's
 * class, plus a DoCommit flag. Its command object carries the method and class IDs; the object ID
 * stays out of it.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodDefaultDestructorExecute")
public class MethodDefaultDestructorCommand extends CommandBase {

	@XmlAttribute(name = "MethodID")
	private String methodID;

	@XmlAttribute(name = "ObjectID")
	private String objectID;

	@XmlAttribute(name = "ClassID")
	private String classID;

	/**
	 * Bound to the DoCommit attribute under a different Java name.
	 */
	@XmlAttribute(name = "DoCommit")
	private Boolean commitRequested;

	/**
	 * Defaults the flag to false before unmarshalling, so an absent DoCommit attribute reads as
	 * false instead of leaving a null that isCommitRequested would unbox.
	 */
	public MethodDefaultDestructorCommand() {
		this.commitRequested = false;
	}

	public String getMethodID() {
		return methodID;
	}

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setCommitRequested(boolean commitRequested) {
		this.commitRequested = commitRequested;
	}

	public boolean isCommitRequested() {
		return commitRequested;
	}

	@Override
	public CommandObject getCommandObject() {
		return new CommandObject(getMethodID(), getClassID(), null, CommandObject.CommandObjectType.METHOD_TYPE);
	}

}

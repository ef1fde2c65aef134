/*
 * Request from an ObjectStateChange element asking that the object identified by ObjectID and
 * ClassID move to TargetState. It can also name the transition method and a debug level, and can
 * ask for a commit. All attributes except DoCommit are optional strings. The getters return them
 * as received, except the transition method name.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectStateChange")
public class ObjectStateChangeCommand extends CommandBase {

	@XmlAttribute(name = "ObjectID")
	private String objectID;

	@XmlAttribute(name = "ClassID")
	private String classID;

	@XmlAttribute(name = "TargetState")
	private String targetState;

	/**
	 * Kept as raw text; no parsing or range check happens in this class.
	 */
	@XmlAttribute(name = "DebugLevel")
	private String debugLevel;

	/**
	 * False unless DoCommit is sent, because JAXB keeps the initializer value when the attribute
	 * is missing.
	 */
	@XmlAttribute(name="DoCommit")
	private Boolean commitRequested = false;

	@XmlAttribute(name="TransitionMethodShortName")
	private String transitionMethodShortName;

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}
	
	public String getClassID() {
		return classID;
	}

	public void setDebugLevel(String debugLevel) {
		this.debugLevel = debugLevel;
	}

	public String getDebugLevel() {
		return debugLevel;
	}
	
	public void setTransitionMethodShortName(
			String transitionMethodShortName) {
		this.transitionMethodShortName = transitionMethodShortName;
	}

	/**
	 * Returns an empty string instead of null when TransitionMethodShortName was absent, so
	 * callers can compare or append it without a null check. An attribute sent empty also yields
	 * an empty string.
	 */
	public String getTransitionMethodShortName() {
		return transitionMethodShortName == null ? "" : transitionMethodShortName;
	}
	
	public void setTargetState(String targetState) {
		this.targetState = targetState;
	}

	public String getTargetState() {
		return targetState;
	}

	public void setCommitRequested(boolean commitRequested) {
		this.commitRequested = commitRequested;
	}

	public boolean isCommitRequested() {
		return commitRequested;
	}

}

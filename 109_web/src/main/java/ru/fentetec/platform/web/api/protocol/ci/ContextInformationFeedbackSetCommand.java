/*
 * Maps the ContextInformationFeedbackSet request. JAXB copies its attributes straight into the
 * fields through field access, so the getter and setter names play no part in binding. The string
 * attributes stay null when the request leaves them out.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationFeedbackSet")
public class ContextInformationFeedbackSetCommand extends CommandBase {

	/**
	 * Context, ClassID, ShortName and ControlID are the same four attributes that
	 * ContextInformationRemindLaterCommand carries, and they are mapped the same way.
	 */
	@XmlAttribute(name = "Context")
	private String context;
	
	@XmlAttribute(name = "Feedback")
	private String feedback;

	@XmlAttribute(name = "FeedbackOther")
	private String feedbackOther;
	
	/**
	 * This is a primitive int, so a missing Rating reads as 0 and cannot be told apart from an
	 * explicit zero.
	 */
	@XmlAttribute(name = "Rating")
	private int rating;

	@XmlAttribute(name = "ClassID")
	private String classId;

	@XmlAttribute(name = "ShortName")
	private String shortName;
	
	/**
	 * Typed as a plain String with no adapter, unlike the required ControlID on
	 * ContextInformationData.
	 */
	@XmlAttribute(name = "ControlID")
	private String controlId;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
    
    public String getFeedbackOther() {
        return feedbackOther;
    }

    public void setFeedbackOther(String feedbackOther) {
        this.feedbackOther = feedbackOther;
    }
    
    public int getRating() {
        return rating;
    }
      
    public void setRating(int rating) {
        this.rating = rating;
    }
    
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    
    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }        
}

/*
 * Maps the ContextInformationRemindLater request, which carries four optional string attributes on
 * top of CommandBase: Context, ClassID, ShortName and ControlID. None has a default or an adapter,
 * so each reads as null when the request leaves it out.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationRemindLater")
public class ContextInformationRemindLaterCommand extends CommandBase {

	/**
	 * Uses the same attribute name as Context on ContextInformationData, where the value is read
	 * from the ctx column.
	 */
	@XmlAttribute(name = "Context")
	private String context;
	
	@XmlAttribute(name = "ClassID")
	private String classId;

	@XmlAttribute(name = "ShortName")
	private String shortName;
	
	@XmlAttribute(name = "ControlID")
	private String controlId;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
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

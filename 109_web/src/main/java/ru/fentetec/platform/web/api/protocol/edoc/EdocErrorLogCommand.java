/*
 * Request for the EdocErrorLog element, which reports an error on an electronic document. JAXB
 * fills six attributes straight into the fields. getCommandObject passes the document object id
 * and the EDOC class id on as the command's target. ClassID, ErrorReason and Properties are read
 * only through getters and never enter the command object.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 Регистрирует ошибку по электронному документу.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocErrorLog")
public class EdocErrorLogCommand extends CommandBase {

    /**
     * Identifies the document the error belongs to; it becomes the first argument of the command
     * object.
     */
    @XmlAttribute(name = "EDOCObjectID")
    private String edocObjectId;
    /**
     * Kept apart from EDOCClassID and not used in getCommandObject.
     */
    @XmlAttribute(name = "ClassID")
    private String classId;
    @XmlAttribute(name = "EDOCClassID")
    private String edocClassId;
    @XmlAttribute(name = "ErrorReason")
    private String errorReason;
    /**
     * Held as one raw string; nothing here parses it.
     */
    @XmlAttribute(name = "Properties")
    private String properties;
    /**
     * Defaults to false when DoCommit is absent from the XML; as a boxed Boolean it is converted
     * by the package-level adapters.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

    public void setEdocObjectId(String edocObjectId) {
        this.edocObjectId = edocObjectId;
    }

    public String getEdocObjectId() {
        return edocObjectId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setEdocClassId(String edocClassId) {
        this.edocClassId = edocClassId;
    }

    public String getEdocClassId() {
        return edocClassId;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getProperties() {
        return properties;
    }

    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }

    /**
     * Unboxes the field; the false default keeps this valid when the XML has no DoCommit
     * attribute.
     */
    public boolean isCommitRequested() {
        return commitRequested;
    }

    @Override
    public CommandObject getCommandObject() {
        // Uses the EDOC ids rather than ClassID, so the command targets the document object within
        // its EDOC class.
        return new CommandObject(getEdocObjectId(), getEdocClassId(), null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}

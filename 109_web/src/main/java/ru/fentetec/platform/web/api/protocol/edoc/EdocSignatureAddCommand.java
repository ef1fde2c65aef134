/*
 * Request for the EdocSignatureAdd element, which attaches a signature to an electronic document.
 * JAXB fills six attributes straight into the fields. The document data, the signature and the
 * state id are plain strings with no checks here. The command object names the document only by
 * its object id and EDOC class id.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 Добавляет ЭЦП к документу.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocSignatureAdd")
public class EdocSignatureAddCommand extends CommandBase {

    @XmlAttribute(name = "EDOCObjectID")
    private String edocObjectId;
    @XmlAttribute(name = "EDOCData")
    private String edocData;
    @XmlAttribute(name = "EDOCClassID")
    private String edocClassId;
    @XmlAttribute(name = "Sign")
    private String sign;
    @XmlAttribute(name = "EDOCStateID")
    private String edocStateId;
    /**
     * Defaults to false when CommitSign is absent; as a boxed Boolean it is converted by the
     * package-level adapters.
     */
    @XmlAttribute(name = "CommitSign")
    private Boolean commitSign = false;

    public void setEdocObjectId(String edocObjectId) {
        this.edocObjectId = edocObjectId;
    }

    public String getEdocObjectId() {
        return edocObjectId;
    }

    /**
     * The parameter is called classId, but it sets the EDOCClassID attribute.
     */
    public void setEdocClassId(String classId) {
        this.edocClassId = classId;
    }

    public String getEdocClassId() {
        return edocClassId;
    }

    public void setEdocData(String edocData) {
        this.edocData = edocData;
    }

    public String getEdocData() {
        return edocData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setEdocStateId(String edocStateId) {
        this.edocStateId = edocStateId;
    }

    public String getEdocStateId() {
        return edocStateId;
    }

    public void setCommitSign(boolean commitSign) {
        this.commitSign = commitSign;
    }

    /**
     * Unboxes the field; the false default keeps this valid when the attribute is missing.
     */
    public boolean isCommitSign() {
        return commitSign;
    }

    @Override
    public CommandObject getCommandObject() {
        // The signature, data and state id stay out of the command object; only the object and
        // EDOC class ids go in.
        return new CommandObject(getEdocObjectId(), getEdocClassId(), null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}

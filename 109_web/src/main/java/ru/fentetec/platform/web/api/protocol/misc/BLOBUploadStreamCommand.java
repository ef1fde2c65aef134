/*
 * Maps the BLOBSaveStream request element, which names its target with ObjectID, ClassID and
 * Qualificator like the other BLOB commands. It carries no content of its own; instead it holds an
 * UploadFieldName string. All four attributes are optional and null when absent.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BLOBSaveStream")
public class BLOBUploadStreamCommand extends CommandBase {

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "Qualificator")
    private String qualificator;

    /**
     * Passed through unchanged as a plain string; nothing here checks its value.
     */
    @XmlAttribute(name = "UploadFieldName")
    private String uploadFieldName;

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

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }

    public String getQualificator() {
        return qualificator;
    }

    public void setUploadFieldName(String uploadFieldName) {
        this.uploadFieldName = uploadFieldName;
    }

    public String getUploadFieldName() {
        return uploadFieldName;
    }

}

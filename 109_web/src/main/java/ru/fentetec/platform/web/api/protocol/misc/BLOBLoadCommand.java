/*
 * Maps the BLOBLoad request element with three optional string attributes, ObjectID, ClassID and
 * Qualificator, bound directly to fields and left null when absent. CLOBLoadCommand inherits these
 * attributes and accessors under the CLOBLoad element name.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BLOBLoad")
public class BLOBLoadCommand extends CommandBase {

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "Qualificator")
    private String qualificator;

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
}

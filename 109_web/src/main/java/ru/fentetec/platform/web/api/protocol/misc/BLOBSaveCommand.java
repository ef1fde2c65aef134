/*
 * Maps the BLOBSave request element. Like BLOBLoadCommand, it names its target with ObjectID,
 * ClassID and Qualificator. It also carries the content to store inline, in the Data attribute.
 * Every attribute is optional and null when absent.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BLOBSave")
public class BLOBSaveCommand extends CommandBase {

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "Qualificator")
    private String qualificator;

    /**
     * The content travels as an attribute value, so the whole payload sits in this one string
     * field.
     */
    @XmlAttribute(name = "Data")
    private String data;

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

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

}

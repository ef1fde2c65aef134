/*
 * Pairs an ObjectID with a ClassID as two optional attributes. It has no root element, so it is
 * bound only as a nested type, such as the Object entries of ObjectsLockCommand.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectInfo {

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    @XmlAttribute(name = "ClassID")
    private String classID;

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
}

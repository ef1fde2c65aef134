/*
 * A class id paired with an attribute id, written as the XML attributes ClassID and AttributeID.
 * It has no root element of its own, so it only appears nested inside another bound type.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ClassAttribute {

    @XmlAttribute(name = "AttributeID")
    private String attributeID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * JAXB needs this no-argument constructor to build the object when reading XML. Each field
     * stays null until its attribute is found.
     */
    public ClassAttribute() {}

    public ClassAttribute(String attributeID, String classID) {
        this.attributeID = attributeID;
        this.classID = classID;
    }

    public String getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }
}

/*
 * A group record holding an id and a description as the XML attributes ID and Description. It has
 * no root element, so it is written only as a child of another bound type.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class GuidesGroup {

    @XmlAttribute(name = "ID")
    private String id;

    @XmlAttribute(name = "Description")
    private String description;

    /**
     * JAXB needs this no-argument constructor to build the object when reading XML. Both fields
     * stay null until their attributes are read.
     */
    public GuidesGroup() {}

    public GuidesGroup(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

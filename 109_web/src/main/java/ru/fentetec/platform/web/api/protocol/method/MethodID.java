/*
 * Holds one method identifier as the ID attribute. It has no root element, so JAXB marshals it
 * only when it is embedded in another bound type.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class MethodID {

    @XmlAttribute(name = "ID")
    private String id;

    /**
     * JAXB uses this no-argument constructor to create instances when unmarshalling.
     */
    public MethodID() {}

    public MethodID(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

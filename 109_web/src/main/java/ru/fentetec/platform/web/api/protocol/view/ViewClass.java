/*
 * Holds a single ID attribute and has no root element, so JAXB reads and writes it only when
 * nested inside another element.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ViewClass {

    @XmlAttribute(name = "ID")
    private String id;

    /**
     * JAXB uses the no-argument constructor when reading; the other one sets the ID directly.
     */
    public ViewClass() {}

    public ViewClass(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

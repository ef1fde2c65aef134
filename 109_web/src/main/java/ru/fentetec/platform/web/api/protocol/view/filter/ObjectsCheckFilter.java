/*
 * Holds a single ID attribute and has no root element, so JAXB reads and writes it only when
 * nested inside another element.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectsCheckFilter {

    @XmlAttribute(name = "ID")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

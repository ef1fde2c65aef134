/*
 * Holds one name/value pair with no root element, so JAXB writes it only inside another element,
 * with Name and Value as attributes.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ViewDataRowItem {

    @XmlAttribute(name = "Name")
    private String name;

    @XmlAttribute(name = "Value")
    private String value;

    /**
     * JAXB needs this no-argument constructor to create instances when reading. The two-argument
     * one builds a filled pair directly.
     */
    public ViewDataRowItem() {}

    public ViewDataRowItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

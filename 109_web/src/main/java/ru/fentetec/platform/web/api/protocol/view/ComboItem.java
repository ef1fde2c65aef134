/*
 * Holds a value/text pair for a choice list. It has no root element, so JAXB only writes it nested
 * inside another element, with Value and Text as attributes.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ComboItem {

    @XmlAttribute(name = "Value")
    private String value;

    @XmlAttribute(name = "Text")
    private String text;

    /**
     * The no-argument constructor is needed by JAXB to create instances when reading. The
     * two-argument one fills both fields in one step.
     */
    public ComboItem() {}

    public ComboItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

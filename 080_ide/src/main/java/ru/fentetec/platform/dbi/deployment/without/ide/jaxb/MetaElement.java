/*
 * Holds one meta element bound by field access: attribute from the XML attribute, value from the
 * element's text; there are no setters.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * {@code <meta attribute="name">value</meta>} of a mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaElement {

    @XmlAttribute
    private String attribute;

    @XmlValue
    private String value;

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }
}

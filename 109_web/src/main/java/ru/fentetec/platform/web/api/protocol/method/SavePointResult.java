/*
 * Result that JAXB writes as a SavePoint element carrying one integer in its Value attribute; a
 * null value leaves the attribute out of the XML.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SavePoint")
public class SavePointResult extends Result {

    /**
     * Integer rather than int, so an unset value stays null.
     */
    @XmlAttribute(name = "Value")
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}

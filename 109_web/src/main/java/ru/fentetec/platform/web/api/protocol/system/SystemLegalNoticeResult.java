/*
 * Defines the result element LegalNotice, carrying one string as a Value child element that JAXB
 * binds straight from the field.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LegalNotice")
public class SystemLegalNoticeResult extends Result {

    /**
     * Written as element content, not an attribute, and left out of the output entirely when null.
     */
    @XmlElement(name = "Value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

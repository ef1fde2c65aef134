/*
 * Defines the result element NewID, carrying one numeric value in its Value attribute, bound by
 * JAXB straight from the field.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NewID")
public class SystemNewIDResult extends Result {

    /**
     * A boxed Long, so an unset value omits the Value attribute instead of writing 0.
     */
    @XmlAttribute(name = "Value")
    private Long value;

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}

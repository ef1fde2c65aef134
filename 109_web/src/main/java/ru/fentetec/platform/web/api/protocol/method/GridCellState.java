/*
 * A grid cell entry pairing a ControlID with a Value, both plain string attributes with no root
 * element, so it appears only nested in another bound type.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class GridCellState {

    @XmlAttribute(name = "ControlID")
    private String controlId;

    @XmlAttribute(name = "Value")
    private String value;

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

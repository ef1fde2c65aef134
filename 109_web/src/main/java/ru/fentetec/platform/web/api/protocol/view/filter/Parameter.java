/*
 * Holds one named parameter as the Name, Value and Type attributes and exposes them through
 * IParameter, so code that accepts that interface can read a parameter JAXB filled from XML
 * without knowing this class.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.view.IParameter;

@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter implements IParameter {

    /**
     * All three attributes are optional strings that stay null when absent. Value is kept as text
     * whatever Type says, and this class neither converts nor checks it.
     */
    @XmlAttribute(name = "Name")
    private String name;

    @XmlAttribute(name = "Value")
    private String value;

    @XmlAttribute(name = "Type")
    private String type;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

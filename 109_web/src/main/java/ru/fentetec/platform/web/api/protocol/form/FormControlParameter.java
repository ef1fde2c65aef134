/*
 * JAXB view of one form control parameter: a short name and value pair copied from
 * MetaFormControlParameter and written as attributes of a FormControlParameter element. Both
 * attributes are optional, so a null value is simply left out on output.
 */
package ru.fentetec.platform.web.api.protocol.form;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControlParameter;

/**
 * XML представление параметра элемента формы.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FormControlParameter")
public class FormControlParameter {

    @XmlAttribute(name = "ShortName")
    private String shortName;

    @XmlAttribute(name = "Value")
    private String value;

    public FormControlParameter() {
    }

    /**
     * Copies both values once when the object is built, so later reassignment on the metadata
     * object does not reach this object.
     */
    public FormControlParameter(final MetaFormControlParameter parameter) {
        this.shortName = parameter.getShortName();
        this.value = parameter.getValue();
    }

    public String getShortName() {
        return shortName;
    }

    public String getValue() {
        return value;
    }
}

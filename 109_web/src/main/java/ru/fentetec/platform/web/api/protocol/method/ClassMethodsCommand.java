/*
 * Request bound to ClassMethodsGet that names a class by ClassID, with an optional WithGroups
 * flag. JAXB fills both fields directly, and WithGroups stays false unless the attribute is given.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGet")
public class ClassMethodsCommand extends CommandBase {

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "WithGroups")
    private Boolean withGroups = false;

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassID() {
        return classID;
    }

    /**
     * Unboxes the field, so when no value was supplied the result comes from the false
     * initializer.
     */
    public boolean isWithGroups() {
        return withGroups;
    }
}

/*
 * Command read from a ClassMethodsGroupUserUpdate element: ID selects the method group, and Name
 * carries its new name.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupUserUpdate")
public class ClassMethodsGroupUserUpdateCommand extends CommandBase {

    /**
     * JAXB fills ID and Name directly under field access. Either stays null if its attribute is
     * missing, and this class does not reject that.
     */
    @XmlAttribute(name = "ID")
    private String ID;

    @XmlAttribute(name = "Name")
    private String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

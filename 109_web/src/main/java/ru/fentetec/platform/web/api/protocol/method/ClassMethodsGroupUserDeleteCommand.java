/*
 * Command read from a ClassMethodsGroupUserDelete element whose ID attribute names the method
 * group to delete.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupUserDelete")
public class ClassMethodsGroupUserDeleteCommand extends CommandBase {

    /**
     * Set directly by JAXB under field access. It is null when the ID attribute is absent, since
     * this class does not validate it.
     */
    @XmlAttribute(name = "ID")
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}

/*
 * Command read from a ClassMethodsGroupUserAdd element: ClassID names the class to add a method
 * group to, and Name gives the group's name.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassMethodsGroupUserAdd")
public class ClassMethodsGroupUserAddCommand extends CommandBase {

    /**
     * Both attributes are filled straight into the fields by JAXB under field access. Either one
     * is null if its attribute is missing, because nothing here checks them.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "Name")
    private String name;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

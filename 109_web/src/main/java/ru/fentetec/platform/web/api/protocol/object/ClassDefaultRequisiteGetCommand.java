/*
 * Request element ClassDefaultRequisiteGet that names a class through its ClassID attribute. The
 * Java field is spelled classId; only the annotation's name decides the XML attribute.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassDefaultRequisiteGet")
public class ClassDefaultRequisiteGetCommand extends CommandBase {

    @XmlAttribute(name = "ClassID")
    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}

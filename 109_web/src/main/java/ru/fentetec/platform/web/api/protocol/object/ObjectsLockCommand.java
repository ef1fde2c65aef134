/*
 * Request element ObjectsLock that lists the objects to lock as repeated Object children, each an
 * ObjectInfo with its own ObjectID and ClassID. It also carries MethodID, ClassID and Info
 * attributes on the root. The list and the attributes are independent fields, and nothing here
 * relates the root ClassID to the per-object ones.
 */
package ru.fentetec.platform.web.api.protocol.object;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectsLock")
public class ObjectsLockCommand extends CommandBase {

    /**
     * Empty by default, so the field starts as an empty list rather than null. With XmlElement and
     * no wrapper, each entry appears as a sibling Object element under ObjectsLock.
     */
    @XmlElement(name = "Object")
    private List<ObjectInfo> objects = new ArrayList<>();

    @XmlAttribute(name = "MethodID")
    private String methodID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Info is a free-form string. It is written only when it is non-null.
     */
    @XmlAttribute(name = "Info")
    private String info;

    public List<ObjectInfo> getObjects() {
        return objects;
    }

    public void setObjects(List<ObjectInfo> objects) {
        this.objects = objects;
    }

    public String getMethodID() {
        return methodID;
    }

    public void setMethodID(String methodID) {
        this.methodID = methodID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

/*
 * Holds the reply describing a qualificator as a QualificatorInfo element. It has four optional
 * string attributes: class, base class, name and target class. Each is set and read through plain
 * accessors, and any of them is null when it is absent from the XML.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement( name="QualificatorInfo")
public class MethodQualificatorInfoResult extends Result {

    @XmlAttribute(name="ClassID")
    private String classID;

    @XmlAttribute(name="BaseClassID")
    private String baseClassID;

    @XmlAttribute(name="Name")
    private String name;

    /**
     * Stored separately from ClassID and BaseClassID. This class does not relate the three values
     * to one another.
     */
    @XmlAttribute(name="TargetClassID")
    private String targetClassID;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getBaseClassID() {
        return baseClassID;
    }

    public void setBaseClassID(String baseClassID) {
        this.baseClassID = baseClassID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetClassID() {
        return targetClassID;
    }

    public void setTargetClassID(String targetClassID) {
        this.targetClassID = targetClassID;
    }

}

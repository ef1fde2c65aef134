/*
 * Abstract base that holds the method id, sub-method key, class id and object id a method action
 * refers to, plus an optional OptimizedGridUpdates flag, all as XML attributes. It exposes them
 * through the IMethodActionCommand accessors. Subclasses supply their own root element, and JAXB
 * fills these inherited fields directly because of field access.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Addressing shared by the method action commands: method, sub-method key, class and object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class MethodActionCommandBase extends CommandBase implements IMethodActionCommand {

    @XmlAttribute(name = "MethodID")
    private String methodId;

    @XmlAttribute(name = "SubMethodKey")
    private String subMethodKey;

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    /**
     * Stored as a Boolean rather than a boolean, so an attribute missing from the XML stays null
     * instead of turning into an explicit false. While null, the attribute is left out when
     * written.
     */
    @XmlAttribute(name = "OptimizedGridUpdates")
    private Boolean optimizedGridUpdates;

    @Override
    public String getMethodId() {
        return methodId;
    }

    @Override
    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    @Override
    public String getSubMethodKey() {
        return subMethodKey;
    }

    @Override
    public void setSubMethodKey(String subMethodKey) {
        this.subMethodKey = subMethodKey;
    }

    @Override
    public String getClassID() {
        return classID;
    }

    @Override
    public void setClassID(String classId) {
        this.classID = classId;
    }

    @Override
    public String getObjectID() {
        return objectID;
    }

    @Override
    public void setObjectID(String objectId) {
        this.objectID = objectId;
    }

    /**
     * An absent OptimizedGridUpdates counts as false.
     */
    @Override
    public boolean isOptimizedGridUpdates() {
        // The null check comes first because unboxing a null Boolean would throw a
        // NullPointerException. For example, null gives false and Boolean.TRUE gives true.
        return optimizedGridUpdates != null && optimizedGridUpdates;
    }

    /**
     * Accepts null, which returns the flag to its absent state.
     */
    @Override
    public void setOptimizedGridUpdates(Boolean optimizedGridUpdates) {
        this.optimizedGridUpdates = optimizedGridUpdates;
    }
}

/*
 * Carries the three identifiers of an ObjectValuesHistoryGet element (object, requisite code and
 * class) as strings taken from the ObjectID, Qual and ClassID attributes. None has a default, so a
 * missing attribute leaves null.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения информации об истории изменений значений реквизита.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectValuesHistoryGet")
public class ObjectValuesHistoryCommand extends CommandBase {
    /**
     * Идентификатор редактируемого объекта.
     */
    @XmlAttribute(name = "ObjectID")
    private String objectID;

    /**
     * Код реквизита.
     */
    @XmlAttribute(name = "Qual")
    private String qualifier;

    /**
     * Идентификатор класса редактируемого объекта.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Returns null if ObjectID was absent.
     */
    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    /**
     * The qualifier field is bound to the short Qual attribute, the same attribute name
     * BackwardReference and ObjectEditValidateCommand use for their qualifier.
     */
    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }
}

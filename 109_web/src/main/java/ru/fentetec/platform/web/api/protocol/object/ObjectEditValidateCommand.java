/*
 * Carries an ObjectEditValidate request: five string attributes naming the class, method
 * qualifier, data, object and collection item, plus a DoCommit flag. All values travel as
 * attributes, so the Data string is attribute text and JAXB escapes it as such when marshalling.
 * Only the flag has a default.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда проверки возможности сохранения объекта.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectEditValidate")
public class ObjectEditValidateCommand extends CommandBase {
    /**
     * Идентификатор класса
     */
    @XmlAttribute(name = "ClassID")
    private String classID;
    /**
     * Квалификатор метода
     */
    @XmlAttribute(name = "Qual")
    private String qualifier;
    /**
     * Данные передаваемые методу
     */
    @XmlAttribute(name = "Data")
    private String data;
    /**
     * Уникальный идентификатор объекта.
     */
    @XmlAttribute(name = "ObjectID")
    private String objectID;
    /**
     * Идентификатор элемента коллекции.
     */
    @XmlAttribute(name = "CollectionID")
    private String collectionID;
    /**
     * Признак сохранения изменений объекта.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getCollectionID() {
        return collectionID;
    }

    /**
     * Stays null unless CollectionID is given, like the other string attributes.
     */
    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    /**
     * Unboxes commitRequested; the false initializer keeps it from reading null when DoCommit is
     * absent. The Java name differs from the DoCommit attribute name.
     */
    public boolean isCommitRequested() {
        return commitRequested;
    }

    /**
     * Accepts a primitive and autoboxes it, so this setter cannot put null into the field.
     */
    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }
}

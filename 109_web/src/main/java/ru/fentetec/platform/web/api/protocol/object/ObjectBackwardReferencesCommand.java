/*
 * Request element ObjectBackwardReferences with three optional string attributes: ObjectID and
 * ClassID, which together identify an object, and ReferenceClassID. Each attribute is read
 * straight into its field, and any attribute the client omits stays null. Nothing here checks that
 * the attributes are present or consistent with one another.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectBackwardReferences")
public class ObjectBackwardReferencesCommand extends CommandBase {

    @XmlAttribute(name = "ObjectID")
    private String objectID;

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "ReferenceClassID")
    private String referenceClassID;

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getReferenceClassID() {
        return referenceClassID;
    }

    public void setReferenceClassID(String referenceClassID) {
        this.referenceClassID = referenceClassID;
    }
}

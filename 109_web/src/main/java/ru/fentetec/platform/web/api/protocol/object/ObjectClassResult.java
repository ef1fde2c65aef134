/*
 * Result element ObjectClass returning one class identifier in the required ClassID attribute,
 * converted through StringRequiredAdapter. The identifier is kept as a String and is not checked
 * here.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectClass")
public class ObjectClassResult extends Result {

    @XmlAttribute(name = "ClassID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String classID;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }
}

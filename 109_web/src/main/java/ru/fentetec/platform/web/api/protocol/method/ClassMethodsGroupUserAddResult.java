/*
 * Result reply whose MethodsGroup root element returns the id of the group as one ID attribute.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodsGroup")
public class ClassMethodsGroupUserAddResult extends Result {

    /**
     * Marked required and converted through StringRequiredAdapter in both directions. The
     * uppercase field name has no effect on the XML, since the annotation sets the attribute name.
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}

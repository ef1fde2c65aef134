/*
 * Defines the result element ApplicationName. Its single Name attribute is read and written by
 * JAXB straight from the field, so the accessors serve only Java code that fills or inspects the
 * result.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ApplicationName")
public class SystemApplicationNameResult extends Result {

    /**
     * The required flag only marks the attribute as required in a schema JAXB generates. The value
     * still passes through StringRequiredAdapter on every read and write.
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

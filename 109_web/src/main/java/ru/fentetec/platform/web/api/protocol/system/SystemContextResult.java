/*
 * Defines the result element SystemContext, holding one string in its Value attribute. JAXB binds
 * the field directly, and the accessors serve Java code that fills the result before it is
 * written.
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
@XmlRootElement(name = "SystemContext")
public class SystemContextResult extends Result {

    /**
     * The required flag shapes a schema JAXB generates. The string itself is converted by
     * StringRequiredAdapter in both directions.
     */
    @XmlAttribute(name = "Value", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

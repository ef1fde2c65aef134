/*
 * Result element OLEObject that returns its payload in a single required Data string attribute,
 * converted through StringRequiredAdapter. The field is a String, so binary content must be turned
 * into text before it is set.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OLEObject")
public class OLELoadResult extends Result {

    @XmlAttribute(name = "Data", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Result element AuthenticationKey returning one required string attribute, Key, converted through
 * StringRequiredAdapter.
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
@XmlRootElement(name = "AuthenticationKey")
public class AuthenticationKeyResult extends Result {

    @XmlAttribute(name = "Key", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String key;

    /**
     * JAXB uses this no-argument constructor when unmarshalling.
     */
    public AuthenticationKeyResult() {}

    /**
     * Sets the key in one step. The value is stored as given, with no check on its content.
     */
    public AuthenticationKeyResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

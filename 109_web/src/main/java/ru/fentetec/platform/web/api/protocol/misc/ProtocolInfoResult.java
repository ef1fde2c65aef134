/*
 * Result element ProtocolInfo returning the protocol version as a required Version string
 * attribute, converted through StringRequiredAdapter. The version is kept as text, so nothing here
 * parses it or compares versions.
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
@XmlRootElement(name = "ProtocolInfo")
public class ProtocolInfoResult extends Result {

    @XmlAttribute(name = "Version", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

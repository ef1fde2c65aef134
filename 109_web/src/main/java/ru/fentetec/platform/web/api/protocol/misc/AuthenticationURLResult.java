/*
 * Result element AuthenticationURL returning one required string attribute, URL, converted through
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
@XmlRootElement(name = "AuthenticationURL")
public class AuthenticationURLResult extends Result {

    @XmlAttribute(name = "URL", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String url;

    /**
     * JAXB uses this no-argument constructor when unmarshalling.
     */
    public AuthenticationURLResult() {}

    /**
     * Stores the URL as a plain String. Nothing here parses it or checks that it is well formed.
     */
    public AuthenticationURLResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Answer that gives the client a URL for fetching streamed data, written as a StreamData element
 * with one required URL attribute.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * XML-представление URL для получения потоковых данных.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "StreamData")
public class StreamDataResult extends Result {
    @XmlAttribute(name = "URL", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String url;

    public void setURL(String pUrl) {
        this.url = pUrl;
    }

    /**
     * Returns the value stored by setURL; the getter's name differs from the setter's, so code
     * reading the URL back must call getContent.
     */
    public String getContent() {
        return url;
    }
}

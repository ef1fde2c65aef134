/*
 * Result reply whose FileContent root element returns the downloaded file as the text of a Content
 * child element.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FileContent")
public class ServerFileDownloadResult extends Result {

    /**
     * Written as element text rather than an attribute, with no required marker or adapter. A null
     * value simply leaves the Content child out.
     */
    @XmlElement(name = "Content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

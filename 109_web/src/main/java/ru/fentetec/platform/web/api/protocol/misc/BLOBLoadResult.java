/*
 * Maps the BLOB response element, whose single BLOBContent attribute carries the content as a
 * string. The attribute is declared required, and its value passes through StringRequiredAdapter
 * on both marshalling and unmarshalling.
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
@XmlRootElement(name = "BLOB")
public class BLOBLoadResult extends Result {

    @XmlAttribute(name = "BLOBContent", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String blobContent;

    public void setBLOBContent(String blobContent) {
        this.blobContent = blobContent;
    }

    public String getBLOBContent() {
        return blobContent;
    }

}

/*
 * Defines the request element SystemLogWrite, adding three plain string attributes (Topic, Text
 * and Code) to CommandBase. JAXB fills the fields directly from the XML.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemLogWrite")
public class SystemLogWriteCommand extends CommandBase {

    /**
     * None of the three attributes has an adapter or a required flag. Each stays null when its
     * attribute is missing, and a null one is not written back out.
     */
    @XmlAttribute(name = "Topic")
    private String topic;

    @XmlAttribute(name = "Text")
    private String text;

    @XmlAttribute(name = "Code")
    private String code;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Binds the EmbeddedInteractionGet root element to a command whose only value of its own is the
 * text of the Request attribute.
 */
package ru.fentetec.platform.web.api.protocol.eis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EmbeddedInteractionGet")
public class EmbeddedInteractionGetCommand extends CommandBase {
    /**
     * Under FIELD access JAXB sets this private field directly from the attribute; when the
     * attribute is absent the field stays null.
     */
    @XmlAttribute(name = "Request")
    private String Request;

    public String GetRequest() {
        return Request;
    }

}

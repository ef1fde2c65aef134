/*
 * Defines the result element ViewComment, carrying one string as a Text child element bound by
 * JAXB straight from the field.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewComment")
public class ViewCommentResult extends Result {

    /**
     * Element content rather than an attribute; a null text leaves the Text element out.
     */
    @XmlElement(name = "Text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Result reply whose TypeValidatorScript root element carries the script text in one Text
 * attribute.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TypeValidatorScript")
public class TypeValidatorScriptResult extends Result {

    /**
     * Marked required and routed through StringRequiredAdapter in both directions. What appears in
     * the Text attribute therefore depends on that adapter as well as on this field.
     */
    @XmlAttribute(name = "Text", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

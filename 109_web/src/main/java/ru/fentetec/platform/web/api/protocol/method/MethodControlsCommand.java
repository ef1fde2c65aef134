/*
 * JAXB-bound request element MethodControls, extending CommandBase, that carries a single FormID
 * attribute. With field access, JAXB reads and writes formID directly, and the getter and setter
 * are used only by Java callers.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodControls")
public class MethodControlsCommand extends CommandBase {

    @XmlAttribute(name = "FormID")
    private String formID;

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }
}

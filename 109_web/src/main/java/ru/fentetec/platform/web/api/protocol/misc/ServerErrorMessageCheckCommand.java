/*
 * Request element ServerErrorMessageCheck that carries the error text to check in an ErrorText
 * attribute. The attribute has no required flag and no adapter, so when it is missing, errorText
 * stays null.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerErrorMessageCheck")
public class ServerErrorMessageCheckCommand extends CommandBase {

    @XmlAttribute(name = "ErrorText")
    private String errorText;

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}

/*
 * Result element ServerErrorMessageCheckResult with two required string attributes, ErrorNumber
 * and ErrorText, both converted through StringRequiredAdapter.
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
@XmlRootElement(name = "ServerErrorMessageCheckResult")
public class ServerErrorMessageCheckResult extends Result {

    /**
     * The error number is kept as a String, so its text, including any leading zeros, passes
     * through unchanged. No numeric range is enforced here.
     */
    @XmlAttribute(name = "ErrorNumber", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String errorNumber;

    /**
     * Uses the same attribute name as ServerErrorMessageCheckCommand. Here, however, it is
     * declared required and adapted, while the command's field is plain.
     */
    @XmlAttribute(name = "ErrorText", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String errorText;

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber = errorNumber;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}

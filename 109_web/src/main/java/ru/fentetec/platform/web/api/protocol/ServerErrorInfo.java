/*
 * Nested ServerErrorInfo element that holds extra server-side error text in its required Text
 * attribute. ErrorResult creates and fills it in setServerErrorInfo and unwraps it in
 * getServerErrorInfo.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerErrorInfo")
public class ServerErrorInfo {
    /**
     * Marked required and converted through StringRequiredAdapter in both directions.
     */
    @XmlAttribute(name = "Text", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String errorInfo;

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

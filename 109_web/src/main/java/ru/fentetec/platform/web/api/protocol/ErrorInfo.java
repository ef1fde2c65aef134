/*
 * Carries one error text that XStream writes as the Text attribute of a ServerErrorInfo element.
 */
package ru.fentetec.platform.web.api.protocol;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import ru.fentetec.platform.web.util.xstream.Required;

/**
 * Тип для отображения содержимого свойства errorInfo
 */
@XStreamAlias(value = "ServerErrorInfo")
class ErrorInfo {

    /**
     * Written as an attribute rather than a child element, and marked with the runtime-retained
     * Required annotation.
     */
    @XStreamAlias(value = "Text")
    @XStreamAsAttribute
    @Required
    private String errorInfo;

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

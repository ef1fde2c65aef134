/*
 * Response that holds a single ErrorResult and is marshalled as a root Response element. Its Error
 * child carries the message, the flags and the server detail.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.util.xml.SpecialSymbolsEnabled;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Response")
@SpecialSymbolsEnabled
public class ServletErrorResponse implements Response {
    /**
     * When this is null, JAXB leaves the Error child out of the output.
     */
    @XmlElement(name = "Error")
    private ErrorResult errorResult;

    public ErrorResult getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(ErrorResult errorResult) {
        this.errorResult = errorResult;
    }
}

/*
 * Carries the text of a remote service call back to the client. JAXB writes it as a
 * RemoteServiceCall element with Request and Response child elements. Fields are bound directly,
 * so the getters and setters are used only by Java callers.
 */
package ru.fentetec.platform.web.api.protocol.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RemoteServiceCall")
public class RemoteServiceCallResult extends Result {

    /**
     * Both strings are element content rather than attributes, and a null one leaves its element
     * out of the output.
     */
    @XmlElement(name = "Request")
    private String request;

    @XmlElement(name = "Response")
    private String response;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

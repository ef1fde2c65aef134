package ru.fentetec.platform.web.ui.rest.request.method;

import javax.xml.bind.annotation.XmlRootElement;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Validate (and prepare) request body: the execute body's bindings, plus the validation's info
 * and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "properties")
public class MethodValidateProperties extends MethodExecuteProperties {

    private String info;
    private String message;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

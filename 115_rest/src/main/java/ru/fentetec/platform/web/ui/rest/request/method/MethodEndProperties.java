/*
 * Request body naming the method frame to close and its optional savepoint; unknown JSON fields
 * are ignored and the XML root is named properties.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "properties")
public class MethodEndProperties {

    private String frameId;
    /**
     * When null, MethodEnd also sends an unlock command for the session.
     */
    private Integer savepoint;

    public String getFrameId() {
        return frameId;
    }

    public Integer getSavepoint() {
        return savepoint;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setSavepoint(Integer savepoint) {
        this.savepoint = savepoint;
    }
}

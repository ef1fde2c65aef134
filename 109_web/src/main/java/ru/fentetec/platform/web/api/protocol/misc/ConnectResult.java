/*
 * Maps the Session response element, which carries a session identifier in the ID attribute and an
 * optional DebugPipeName attribute.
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
@XmlRootElement(name = "Session")
public class ConnectResult extends Result {

    /**
     * Declared required and routed through StringRequiredAdapter. DebugPipeName has neither, so
     * JAXB leaves that attribute out when its value is null.
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sessionId;

    @XmlAttribute(name = "DebugPipeName")
    private String debugPipeName;

    public void setSessionId(String sessionID) {
        this.sessionId = sessionID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDebugPipeName() {
        return debugPipeName;
    }

    public void setDebugPipeName(String debugPipeName) {
        this.debugPipeName = debugPipeName;
    }

}

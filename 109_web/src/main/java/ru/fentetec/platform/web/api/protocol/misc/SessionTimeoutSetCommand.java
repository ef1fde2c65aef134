/*
 * Request element SessionTimeoutSet with a Timeout attribute held as a raw string. Nothing here
 * parses the value or fixes its unit, and a missing attribute leaves it null.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SessionTimeoutSet")
public class SessionTimeoutSetCommand extends CommandBase {

    @XmlAttribute(name = "Timeout")
    private String timeout;

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}

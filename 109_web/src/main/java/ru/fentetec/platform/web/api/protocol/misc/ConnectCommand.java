/*
 * Maps the Connect request element. It carries Login and Password attributes, two flags,
 * KillSessions and DoNotOpenSession, and client info bound as a child element. It inherits the
 * deprecated extra-logging flag, and getCommandObject returns a new empty CommandObject on each
 * call.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Connect")
public class ConnectCommand extends CommandWithExtraLogging {

    @XmlAttribute(name = "Login")
    private String login;

    @XmlAttribute(name = "Password")
    private String password;

    /**
     * Starts as false because JAXB keeps a field's initial value when the attribute is missing, so
     * an absent flag reads as false.
     */
    @XmlAttribute(name = "KillSessions")
    private Boolean killSessions = false;
    
    @XmlAttribute(name = "DoNotOpenSession")
    private Boolean doNotOpenSession = false;

    /**
     * This field has no annotation, but FIELD access binds every non-static, non-transient field,
     * so it maps to a child element named clientInfo.
     */
    private String clientInfo;

    public boolean isDoNotOpenSession() {
        return doNotOpenSession;
    }

    public void setDoNotOpenSession(boolean doNotOpenSession) {
        this.doNotOpenSession = doNotOpenSession;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setKillSessions(boolean killSessions) {
        this.killSessions = killSessions;
    }

    public boolean isKillSessions() {
        return killSessions;
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject();
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }
}

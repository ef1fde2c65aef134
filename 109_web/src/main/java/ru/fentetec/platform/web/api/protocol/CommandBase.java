package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Базовый класс команд, выполняемых в сессии сервера.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CommandBase extends CommandImpl implements ICommandBase {

    /**
     * Идентификатор сессии, выданный командой Connect
     */
    @XmlAttribute(name = "SessionID")
    private String sessionId;

    @Override
    public void setSessionId(String sesId) {
        this.sessionId = sesId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Commands that name no object keep this default; statistics skip a null command object.
     */
    @Override
    public CommandObject getCommandObject() {
        return null;
    }
}

/*
 * Request for the EdocUserGet element, which asks for the employee who owns a signing key named by
 * the KeyID attribute.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 Определяет получение сведений о сотруднике, которому принадлежит
 ключ подписи (по идентификатору ключа).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocUserGet")
public class EdocUserGetCommand extends CommandBase {

    /**
     * Filled by JAXB from KeyID through the field; it stays null if the attribute is missing.
     */
    @XmlAttribute(name = "KeyID")
    private String keyID;

    /**
     * @param keyID Идентификатор ключа подписи.
     */
    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public String getKeyID() {
        return keyID;
    }

    @Override
    public CommandObject getCommandObject() {
        // The key id is not passed on here: the command object carries only the EDOC_TYPE type,
        // with null leading arguments.
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}

/*
 * Command with no parameters for the EdocCertificatesGet element; the request is just the empty
 * element.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Запрашивает список сертификатов.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocCertificatesGet")
public class EdocCertificatesGetCommand extends CommandBase {

    @Override
    public CommandObject getCommandObject() {
        // Builds a new object of type EDOC_TYPE with null leading arguments on each call; nothing
        // from the request goes into it.
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}

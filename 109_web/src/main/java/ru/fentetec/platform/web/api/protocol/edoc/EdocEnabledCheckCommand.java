/*
 * Command with no parameters for the EdocEnabledCheck element; the request is just the empty
 * element.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Определяет возможность работы Web-сервиса с подсистемой ЭД.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EdocEnabledCheck")
public class EdocEnabledCheckCommand extends CommandBase {

    @Override
    public CommandObject getCommandObject() {
        // Builds a new object of type EDOC_TYPE with null leading arguments on each call; the
        // request carries no ids to pass.
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.EDOC_TYPE);
    }
}

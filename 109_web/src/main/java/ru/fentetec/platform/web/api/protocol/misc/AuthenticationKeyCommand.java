/*
 * Maps the AuthenticationKeyGet request element, which carries no attributes. getCommandObject
 * builds a new empty CommandObject on each call, so requests share no state through it.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandImpl;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AuthenticationKeyGet")
public class AuthenticationKeyCommand extends CommandImpl {

    public AuthenticationKeyCommand() {
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject();
    }
}

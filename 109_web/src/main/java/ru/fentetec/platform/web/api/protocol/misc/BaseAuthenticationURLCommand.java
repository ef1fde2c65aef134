/*
 * Shared base for the two authentication URL commands; it declares no fields, and getCommandObject
 * returns a fresh empty CommandObject on each call.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import ru.fentetec.platform.web.api.protocol.CommandImpl;
import ru.fentetec.platform.web.api.protocol.CommandObject;

public abstract class BaseAuthenticationURLCommand extends CommandImpl {

    protected BaseAuthenticationURLCommand() {
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject();
    }

}

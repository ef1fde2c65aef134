/*
 * Request bound to ChangesRollback, with an optional UnlockObjects flag that stays false when the
 * attribute is absent. It reports a method-type CommandObject with null as the other three
 * arguments.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ChangesRollback")
public class ChangesRollbackCommand extends CommandBase {
    @XmlAttribute(name = "UnlockObjects")
    private Boolean unlockObjects = false;

    public void setUnlockObjects(boolean unlockObjects){
        this.unlockObjects = unlockObjects;
    }

    /**
     * Unboxes the field; the initializer keeps it false unless XML or setUnlockObjects supplies a
     * value.
     */
    public boolean isUnlockObjects(){
        return unlockObjects;
    }

    @Override
    public CommandObject getCommandObject() {
        return new CommandObject(null, null, null, CommandObject.CommandObjectType.METHOD_TYPE);
    }
}

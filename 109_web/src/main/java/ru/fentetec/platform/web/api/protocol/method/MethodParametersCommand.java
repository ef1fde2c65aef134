/*
 * A MethodParametersGet request that names a method by MethodID. It reports that method as its
 * command object.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodParametersGet")
public class MethodParametersCommand extends CommandBase {

    @XmlAttribute(name = "MethodID")
    private String methodID;

    public void setMethodID(String aMethodID) {
        methodID = aMethodID;
    }

    public String getMethodID() {
        return methodID;
    }

    @Override
    public CommandObject getCommandObject() {
        // Only the method id is passed, and the other two identifiers stay null. With no MethodID
        // attribute, the command object carries a null id.
        return new CommandObject(getMethodID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
    }
}

/*
 * A MethodShortInfoGet request that can name a method by MethodID or by MethodShortName, together
 * with a ClassID. All three attributes are optional.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlRootElement(name="MethodShortInfoGet")
public class MethodShortInfoCommand extends CommandBase {

    @XmlAttribute(name = "ClassID")
    private String classID;

    @XmlAttribute(name = "MethodID")
    private String methodID;

    /**
     * This value is not used in getCommandObject, so only the id and class reach the command
     * object.
     */
    @XmlAttribute(name = "MethodShortName")
    private String methodShortName;

    public void setClassID(String aClassID) {
        classID = aClassID;
    }

    public String getClassID() {
        return classID;
    }

    public void setMethodID(String aMethodID) {
        methodID = aMethodID;
    }

    public String getMethodID() {
        return methodID;
    }

    public void setMethodShortName(String aMethodShortName) {
        methodShortName = aMethodShortName;
    }

    public String getMethodShortName() {
        return methodShortName;
    }

    @Override
    public CommandObject getCommandObject() {
        // Unlike MethodParametersCommand, this command passes the class id as well as the method
        // id. A request that uses only MethodShortName yields a command object with a null method
        // id.
        return new CommandObject(getMethodID(), getClassID(), null, CommandObject.CommandObjectType.METHOD_TYPE);
    }
}

/*
 * A MethodQualificatorInfoGet request with the same three attributes as the reference check
 * request: method id, class id and qualificator. It also reports only the method id as its command
 * object.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement( name="MethodQualificatorInfoGet" )
public class MethodQualificatorInfoCommand extends CommandBase {

    @XmlAttribute(name="MethodID")
    private String methodID;

    @XmlAttribute(name="ClassID")
    private String classID;

    @XmlAttribute(name="Qualificator")
    private String qualificator;

    public String getMethodID() {
        return methodID;
    }

    public void setMethodID(String methodID) {
        this.methodID = methodID;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getQualificator() {
        return qualificator;
    }

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }
    
    /**
     * Just like the reference check command, classID and qualificator are ignored when building
     * the command object.
     */
    public CommandObject getCommandObject() {
        return new CommandObject( getMethodID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE );
    }

}

/*
 * XML command element MethodAliasesGet, which adds only a MethodID attribute to CommandBase.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodAliasesGet")
public class MethodAliasesCommand extends CommandBase {
    /**
     * Null when the request leaves out MethodID.
     */
    @XmlAttribute(name = "MethodID")
    private String methodID;

    public void setMethodID(String methodID) {
        this.methodID = methodID;
    }

    public String getMethodID() {
        return methodID;
    }
}

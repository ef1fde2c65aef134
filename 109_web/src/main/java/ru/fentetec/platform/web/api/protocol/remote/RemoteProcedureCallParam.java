/*
 * Describes one parameter of a remote procedure call through the Type, Dir and Value string
 * attributes. It has no root element, so it is bound only as a nested type inside another element.
 */
package ru.fentetec.platform.web.api.protocol.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class RemoteProcedureCallParam {

    @XmlAttribute(name = "Type")
    private String type;

    @XmlAttribute(name = "Dir")
    private String dir;

    @XmlAttribute(name = "Value")
    private String value;

    public RemoteProcedureCallParam() {}

    /**
     * Sets only the type and the direction, leaving the value null until setValue is called. A
     * null value is left out of the XML when marshalled.
     */
    public RemoteProcedureCallParam(String type, String dir) {
        this.type = type;
        this.dir = dir;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

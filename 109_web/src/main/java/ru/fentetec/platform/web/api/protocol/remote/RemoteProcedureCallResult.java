/*
 * Maps the RemoteProcedure response element, which carries the base result content plus an
 * optional Params wrapper holding Param elements of the same type the RemoteProcedureCall command
 * sends.
 */
package ru.fentetec.platform.web.api.protocol.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RemoteProcedure")
public class RemoteProcedureCallResult extends Result {

    /**
     * Starts as an empty list so callers can add parameters through getParams without calling
     * setParams first; setParams replaces the list reference.
     */
    @XmlElementWrapper(name = "Params")
    @XmlElement(name = "Param")
    private List<RemoteProcedureCallParam> params = new ArrayList<RemoteProcedureCallParam>();

    public List<RemoteProcedureCallParam> getParams() {
        return params;
    }

    public void setParams(List<RemoteProcedureCallParam> params) {
        this.params = params;
    }

}

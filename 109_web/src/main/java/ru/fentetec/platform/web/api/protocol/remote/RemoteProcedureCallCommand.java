/*
 * Maps the RemoteProcedureCall request element: three required string attributes name the target,
 * and an optional Params wrapper carries a list of Param elements. JAXB fills the fields directly
 * through field access, so the accessors serve only code that handles the command after
 * unmarshalling.
 */
package ru.fentetec.platform.web.api.protocol.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RemoteProcedureCall")
public class RemoteProcedureCallCommand extends CommandBase {

    /**
     * Each required attribute goes through StringRequiredAdapter, declared on the field itself in
     * addition to the package-level adapters.
     */
    @XmlAttribute(name = "ClassSN", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String classSN;

    @XmlAttribute(name = "MethodSN", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String methodSN;

    @XmlAttribute(name = "ProcSN", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String procSN;

    /**
     * Starts as an empty list, so a request without a Params wrapper still yields a non-null list;
     * the getter hands out this same list, so changes to it change the command.
     */
    @XmlElementWrapper(name = "Params")
    @XmlElement(name = "Param")
    private List<RemoteProcedureCallParam> params = new ArrayList<RemoteProcedureCallParam>();

    public String getClassSN() {
        return classSN;
    }

    public void setClassSN(String classSN) {
        this.classSN = classSN;
    }

    public String getMethodSN() {
        return methodSN;
    }

    public void setMethodSN(String methodSN) {
        this.methodSN = methodSN;
    }

    public String getProcSN() {
        return procSN;
    }

    public List<RemoteProcedureCallParam> getParams() {
        return params;
    }

    public void setParams(List<RemoteProcedureCallParam> params) {
        this.params = params;
    }

}

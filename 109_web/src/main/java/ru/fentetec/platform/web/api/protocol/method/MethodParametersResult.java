/*
 * Result element Parameters listing MethodParameter entries, each written as a repeated Parameter
 * child directly under the root.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Parameters")
public class MethodParametersResult extends Result {

    /**
     * Initialized empty, so getParameters returns a list callers can add to. A result with no
     * entries still produces the Parameters element.
     */
    @XmlElement(name = "Parameter")
    private List<MethodParameter> parameters = new ArrayList<>();

    public List<MethodParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<MethodParameter> parameters) {
        this.parameters = parameters;
    }
}

/*
 * Pairs a MethodParameter description with an untyped value for XML transfer. Both fields are set
 * only through the constructor.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MethodParameterValue")
@XmlAccessorType(XmlAccessType.FIELD)
public class MethodParameterValue {

    private MethodParameter parameter;
    /**
     * Declared as Object, so whatever type the caller supplies is stored without any conversion or
     * check.
     */
    private Object value;

    public MethodParameterValue() {
    }

    public MethodParameterValue(MethodParameter parameter, Object value) {
        this.parameter = parameter;
        this.value = value;
    }

    public MethodParameter getParameter() {
        return parameter;
    }

    public Object getValue() {
        return value;
    }
}

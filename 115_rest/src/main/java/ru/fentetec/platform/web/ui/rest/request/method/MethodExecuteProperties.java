/*
 * Request body for method execution: the bindings carry control values, and an original method
 * plus a result binding, when both are set, make MethodExecuteRequest build out PLP call
 * parameters.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.MetaMethod;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "properties")
public class MethodExecuteProperties {

    /**
     * Starts as an empty list, so a body without bindings yields no controls instead of null; in
     * XML the entries sit inside a wrapper element.
     */
    private Collection<MethodBinding> bindings;

    private MetaMethod originalMethod;

    private MethodBinding resultBinding;

    public MethodExecuteProperties() {
        bindings = new ArrayList<>();
    }

    @XmlElementWrapper
    @XmlElementRef
    public Collection<MethodBinding> getBindings() {
        return bindings;
    }

    public MetaMethod getOriginalMethod() {

        return originalMethod;
    }

    public MethodBinding getResultBinding() {

        return resultBinding;
    }

    public void setBindings(Collection<MethodBinding> bindings) {
        this.bindings = bindings;
    }

    public void setOriginalMethod(MetaMethod originalMethod) {
        this.originalMethod = originalMethod;
    }

    public void setResultBinding(MethodBinding resultBinding) {
        this.resultBinding = resultBinding;
    }
}

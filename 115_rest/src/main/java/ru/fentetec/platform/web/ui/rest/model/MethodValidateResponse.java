/*
 * Adds a bindings collection to the base method response. The collection is written as a wrapped
 * list whose items keep their own element names, and it takes part in equals and hashCode.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

/**
 * The state of a method's bindings after a validation.
 */
@XmlRootElement(name = "method")
public class MethodValidateResponse extends MethodBaseResponse {

    private Collection<MethodBinding> bindings = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public Collection<MethodBinding> getBindings() {
        return bindings;
    }

    public void setBindings(Collection<MethodBinding> bindings) {
        this.bindings = bindings;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MethodValidateResponse) {
            final MethodValidateResponse that = (MethodValidateResponse) object;
            // The bindings are compared only when this object's collection is non-null; with null
            // bindings, equals returns false.
            return super.equals(object) && bindings != null && bindings.equals(that.getBindings());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding the bindings hash to the base hash keeps equal objects on equal hashes; with null
        // bindings the base hash alone is used.
        return bindings == null ? super.hashCode() : super.hashCode() + bindings.hashCode();
    }
}

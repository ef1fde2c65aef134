/*
 * Base for method-call responses. It adds a list of output parameter values to ModelObject and
 * includes that list in equals and hashCode.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.collect.Lists;

import java.util.List;

import ru.fentetec.platform.web.ui.rest.model.value.MethodParameterValue;

public abstract class MethodBaseResponse extends ModelObject {

    private List<MethodParameterValue> outParameters = Lists.newArrayList();

    @Override
    public boolean equals(Object object) {
        if (object instanceof MethodBaseResponse) {
            final MethodBaseResponse that = (MethodBaseResponse) object;
            // True only when the superclass comparison holds and this list is non-null and equal,
            // element by element, to the other's. A null list here gives false.
            return super.equals(object) && outParameters != null && outParameters.equals(that.getOutParameters());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the superclass hash and the list's hash. When the list is null, only the superclass
        // hash is used.
        return outParameters == null ? super.hashCode() : super.hashCode() + outParameters.hashCode();
    }

    public List<MethodParameterValue> getOutParameters() {
        return outParameters;
    }

    public void setOutParameters(List<MethodParameterValue> outParameters) {
        this.outParameters = outParameters;
    }

}

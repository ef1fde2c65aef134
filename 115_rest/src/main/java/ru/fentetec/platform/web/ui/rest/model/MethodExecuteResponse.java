/*
 * Response for an executed method: the inherited output parameters plus one result value, both of
 * which take part in equals and hashCode.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;

@XmlRootElement(name = "method")
public class MethodExecuteResponse extends MethodBaseResponse {

    private BaseValue result;

    @Override
    public boolean equals(Object object) {
        if (object instanceof MethodExecuteResponse) {
            final MethodExecuteResponse that = (MethodExecuteResponse) object;
            // Results match when either side's non-null result equals the other, or when both
            // results are null.
            return super.equals(object)
                    && ((result == null && that.getResult() == null)
                    || (result != null && result.equals(that.getResult())) || (that.getResult() != null && that
                    .getResult().equals(result)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the result's hash to the inherited one. A null result leaves the inherited hash
        // unchanged, so two responses with null results hash alike.
        return result == null ? super.hashCode() : super.hashCode() + result.hashCode();
    }

    public BaseValue getResult() {
        return result;
    }

    public void setResult(BaseValue value) {
        this.result = value;
    }

}

/*
 * Links a parameter short name to a binding type. Equality needs both the short name and the type
 * to match, while the hash uses only the short name. Bindings that differ only in type therefore
 * share a hash but stay distinct, and the short name must be set before either method is used.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "binding")
public class MethodBinding extends MethodParameterValue {
    private MethodBindingTypeEnum type;

    @Override
    public int hashCode() {
        return getShortName().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MethodBinding) {
            MethodBinding object = (MethodBinding) obj;
            return getShortName().equals(object.getShortName())
                    && getType() == object.getType();
        }

        return false;
    }

    public MethodBindingTypeEnum getType() {
        return type;
    }

    public void setType(MethodBindingTypeEnum type) {
        this.type = type;
    }

}

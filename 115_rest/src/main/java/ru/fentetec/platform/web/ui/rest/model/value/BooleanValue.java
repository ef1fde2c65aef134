/*
 * Holds a nullable Boolean built from a raw value; toString gives an empty string when the value
 * is null.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A boolean: "1", "true" (any case) or Boolean.TRUE is true; null stays null.
 */
@XmlRootElement
public class BooleanValue extends BaseValue {
    private Boolean value;

    public BooleanValue(Object value) {
        if (value instanceof Boolean) {
            this.value = (Boolean) value;
        } else if (value != null && value.toString().length() > 0) {
            this.value = "1".equals(value.toString()) || Boolean.parseBoolean(value.toString());
        }
    }

    public BooleanValue() {
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}

/*
 * Holds the toString text of any raw value. A null raw value stays null in the getter, but
 * toString gives an empty string.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StringValue extends BaseValue {
    private String value;

    public StringValue(Object value) {
        if (value != null) {
            this.value = value.toString();
        }
    }

    public StringValue() {
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

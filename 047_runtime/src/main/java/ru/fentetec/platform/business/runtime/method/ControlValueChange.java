package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

/**
 * The value of a plain control or of a grid cell, as text.
 */
public class ControlValueChange extends ControlChange {

    private static final long serialVersionUID = 1L;

    private String value;

    public ControlValueChange(MetaMethodControl control) {
        super(control);
    }

    public ControlValueChange(MetaMethodControl control, String value) {
        super(control);
        this.value = value;
    }

    /**
     * The text of the value; null for NULL.
     */
    public String getValueToString() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

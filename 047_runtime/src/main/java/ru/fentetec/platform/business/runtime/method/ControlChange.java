package ru.fentetec.platform.business.runtime.method;

import java.io.Serializable;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

/**
 * A change of one control of a method form: a value (ControlValueChange) or rows of a grid
 * (ControlGridChange).
 */
public abstract class ControlChange implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MetaMethodControl control;

    protected ControlChange(MetaMethodControl control) {
        this.control = control;
    }

    public MetaMethodControl getControl() {
        return control;
    }
}

/*
 * Declares the DISABLED input binding for the control, passing false as InputBinding's mustDefined
 * argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка для задания недоступности контрола.
 */
public class DISABLEDBinding extends InputBinding {
    private static final String PARAMETER_SHORT_NAME = "DISABLED";

    public DISABLEDBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}

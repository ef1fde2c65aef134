/*
 * Declares the FILEMASK input binding for the control, passing false as InputBinding's mustDefined
 * argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка для задания маски файла.
 */
public class FILEMASKBinding extends InputBinding {
    private static final String PARAMETER_SHORT_NAME = "FILEMASK";

    public FILEMASKBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}

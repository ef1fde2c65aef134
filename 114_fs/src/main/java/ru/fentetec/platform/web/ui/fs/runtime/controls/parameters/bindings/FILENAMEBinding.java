/*
 * Declares the FILENAME binding as an InputOutputBinding, passing false as the third constructor
 * argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка для задания имени файла.
 */
public class FILENAMEBinding extends InputOutputBinding {
    private static final String PARAMETER_SHORT_NAME = "FILENAME";

    public FILENAMEBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}

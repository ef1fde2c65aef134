/*
 * Declares the CAPTION input binding, passing false as the third InputBinding argument, the same
 * slot COMMANDBinding uses for mustDefined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

/**
 * Привязка подписи к контролу.
 */
public class CAPTIONBinding extends InputBinding {
    private static final String PARAMETER_SHORT_NAME = "CAPTION";

    public CAPTIONBinding(IControl control) {
        super(control, PARAMETER_SHORT_NAME, false);
    }

}
